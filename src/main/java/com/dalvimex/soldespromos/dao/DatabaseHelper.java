package com.dalvimex.soldespromos.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.models.Products;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of the database. This class also
 * provides the DAO used by the other classes.
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for the application
	private static final String DATABASE_NAME = "soldes_promo_tunisie.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 1;

	// the DAO object we use to access the Products table
	private RuntimeExceptionDao<Products, Integer> field = null;

	public DatabaseHelper(Context context) {
		// Passing R.raw.ormlite_config makes ORMLite use the generated config, so it must be
		// regenerated when Products changes.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {			
			TableUtils.createTable(connectionSource, Products.class);
		} catch (SQLException e) {
			// Rethrown unchecked because onCreate cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change drops the table and recreates it, so all stored products are
			// lost; true ignores drop errors.
			TableUtils.dropTable(connectionSource, Products.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The DAO is created lazily and cached; close clears it so the next call after close builds a
	 * new one.
	 */
	public RuntimeExceptionDao<Products, Integer> getProduct() {
		if (field == null) {
			field = getRuntimeExceptionDao(Products.class);
		}
		return field;
	}

	@Override
	public void close() {
		super.close();
		field = null;
	}
}
