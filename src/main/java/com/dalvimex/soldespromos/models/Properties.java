/*
 * Models a named item with an id and an icon, used for categories and subcategories, and fetches
 * lists of them from the web service. Both fetch methods send a GET through WebClient and pass the
 * body to parseData. parseData returns null on a null or empty body or when the text is not a JSON
 * array. If an element fails partway through, it returns the items read before that element.
 */
package com.dalvimex.soldespromos.models;

import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.utils.WebClient;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Properties implements Serializable {

	private static final long serialVersionUID = 1374226482908764816L;
	
	//Properties
	private final String ID_PROP	=	"id";
	private final String NAME_PROP	=	"name";
	private final String ICONE_PROP	=	"icon";
	
	private final String KEY_CATEG_ID	=	"category_id";
	
	private int idProp;
	private String nameProp;
	private String iconeProp;
	
	public Properties(){
		super();
	}
	
	/**
	 * Each field is read through the Functions helpers, with 0 or "" as the fallback value.
	 */
	public Properties(JSONObject json){
		idProp 		= Functions.setIntAttribute(ID_PROP, json, 0);
		nameProp 	= Functions.setAttribute(NAME_PROP, json, "");
		iconeProp 	= Functions.setAttribute(ICONE_PROP, json, "");
	}
	
	public int getIdProp() {
		return idProp;
	}

	public void setIdProp(int idProp) {
		this.idProp = idProp;
	}

	public String getNameProp() {
		return nameProp;
	}

	public void setNameProp(String nameProp) {
		this.nameProp = nameProp;
	}

	public String getIconeProp() {
		return iconeProp;
	}

	public void setIconeProp(String iconeProp) {
		this.iconeProp = iconeProp;
	}
	
	@Override
	public String toString() {
		return "Properties [idProp=" + idProp + ", nameProp=" + nameProp + ", iconeProp=" + iconeProp + "]";
	}

	// Cette fonction extrait les informations provenant du WebService
	public static ArrayList<Properties> parseData(String wsResponse) {

		ArrayList<Properties> data = null;

		if (wsResponse != null && !wsResponse.equals(null)
				&& wsResponse.length() > 0) {

			try {
				JSONArray obj = new JSONArray(wsResponse);
				// Created before the loop, so an element that is not an object leaves a partial
				// list to be returned after the catch.
				data = new ArrayList<Properties>();
				
				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);
					data.add(new Properties(objI));
				}

				return data;

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		return data;

	}
	
	/**
	 * Recuperer les categories
	 * @param url
	 * @return
	 */
	public ArrayList<Properties> getCategories(String url){
		//parametres (variables)
		ArrayList<NameValuePair> parameters = null;
		
		//Appel ws
		WebClient webClient = new WebClient(url, parameters);
		webClient.execute(Constants.HTTP_METHOD_GET);
		
		return parseData(webClient.getStringResponse());
	}
	
	/**
	 * Recuperer les sous categories en fonction de la categorie
	 * @param url
	 * @param idCateg
	 * @return
	 */
	public ArrayList<Properties> getSousCategories(String url, int idCateg){
		//parametres (variables)
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Always sent, even when idCateg is 0 or negative.
		parameters.add(new BasicNameValuePair(KEY_CATEG_ID, ""+idCateg));
		
		//Appel ws
		WebClient webClient = new WebClient(url, parameters);
		webClient.execute(Constants.HTTP_METHOD_GET);
		
		
		ArrayList<Properties> data = parseData(webClient.getStringResponse());
		
		//Ajout element qui represente toutes les donnees
		if(data != null){
			Properties prop = new Properties();
			prop.setIdProp(0);
			prop.setNameProp("Toutes");
			data.add(0, prop);
		}
		
		return data;
	}

}
