/*
 * Singleton that wraps DatabaseHelper and stores, reads and deletes Products rows. init(Context)
 * must run before getInstance, or callers get null. Every method goes through the helper's cached
 * Products DAO. Each catches android.database.SQLException, prints it, and then returns null, -1
 * or nothing.
 */
package com.dalvimex.soldespromos.dao;

import android.content.Context;
import android.database.SQLException;

import com.dalvimex.soldespromos.models.Products;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {

	private static DataBaseManager instance;
	private DatabaseHelper helper;

	/**
	 * Only the first call creates the instance; later calls ignore their context.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DataBaseManager(ctx);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static DataBaseManager getInstance() {
		return instance;
	}

	private DataBaseManager(Context ctx) {
		helper = new DatabaseHelper(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}


	public List<Products> getAllFields() {
		List<Products> fieldss = null;
		try {
			fieldss = getHelper().getProduct().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fieldss;
	}

	public Products getFieldById(Integer id) {
		Products fields = null;
		try {
			fields = getHelper().getProduct().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fields;
	}

    public void DeleteField(Products p) {
        try {
            getHelper().getProduct().delete(p);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    } 
	
    /**
     * Reads every row first, then deletes that whole collection in a single DAO call.
     */
    public void deleteAllFields() {
        try {
            getHelper().getProduct().delete(getAllFields());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    } 
    
	/**
	 * createOrUpdate inserts p when no row has its id and updates the row otherwise. extractId
	 * then reads the id back from p. The result stays -1 if either step throws.
	 */
	public int SaveField(Products p) {
		int id=-1;
		try {
			getHelper().getProduct().createOrUpdate(p);
			id = getHelper().getProduct().extractId(p);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	
	/**
	 * Returns the id of the last product saved, or -1 for an empty list. An exception ends the
	 * loop, and products saved before it stay saved.
	 */
	public int SaveListOfFields(ArrayList<Products> arrayProducts) {
		int id=-1;
		try {
			for (Products p : arrayProducts) {
				getHelper().getProduct().createOrUpdate(p);
				id = getHelper().getProduct().extractId(p);	
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public void UpdateField(Products p) {
		try {
			getHelper().getProduct().createOrUpdate(p);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a comma-separated list of product ids. For three rows with idProd 5, 8 and 12 the
	 * loop yields ",5,8,12", and substring(1) drops the leading comma to give "5,8,12". An empty
	 * table returns null, not an empty string.
	 */
	public String getAllIdsFields() {
		String sIds = null;
		try {			
			List<Products> fieldss = getHelper().getProduct().queryForAll();
			
			if(fieldss!=null && fieldss.size() >0){
				sIds = "";
				for (Products p : fieldss) {
					sIds +=",";
					sIds +=p.getIdProd();
				}
				if(sIds.length() > 0){
					sIds = sIds.substring(1);
				}
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sIds;
	}
}
