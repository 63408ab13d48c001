/*
 * Models one product offer coming from the web service and, through its ORMLite annotations, one
 * row of a local table. The JSON constructor fills every field and flattens the nested category,
 * subcategory and photo entries. getProducts builds a query from its filters, calls the service
 * with a GET through WebClient, and hands the response body to parseData. parseData turns a JSON
 * array into a list of products. The instance this is called on only supplies the key constants;
 * its own field values are never read.
 */
package com.dalvimex.soldespromos.models;

import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.utils.WebClient;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products implements Serializable {
	
	private static final long serialVersionUID = 374902565811981366L;
	
	//Tag
	private final String ID_PROD					=	"id";
	private final String NAME						=	"name";
	private final String ID_CATEG					=	"category_id";
	private final String CATEG						=	"Category";
	private final String ID_SOUS_CATEG				=	"subcategory_id";
	private final String SOUS_CATEG					=	"Subcategory";
	private final String DESCRIPTION				=	"description";
	private final String PRIX						=	"price";
	private final String PRIX_PROMO					=	"price_promo";
	private final String IS_TOP						=	"is_top";
	private final String CONTACT_NAME				=	"contact_name";
	private final String EMAIL						=	"email";
	private final String TEL						=	"tel";
	private final String DATE_DEBUT					=	"start_date";
	private final String DATE_FIN					=	"end_date";
	private final String VALIDITE_OFFRE				=   "validity";
	private final String PHOTO_DEFAULT				=	"default";
	private final String PHOTOS						=	"Photos";
	private final String FILENAME					=	"filename";
	private final String PATH_REAL					=	"path_real";
	private final String PATH_THUMB_1				=	"path_thumb_150x150";
	private final String PATH_THUMB_2				=	"path_thumb_500x480";
	
	/**
	 * idProd is the primary key, so a stored row with the same id stands for the same product.
	 */
	@DatabaseField(id=true)
	private int idProd;
	@DatabaseField
	private String name;
	@DatabaseField
	private int idCateg;
	@DatabaseField
	private String categ;
	@DatabaseField
	private int idSousCateg;
	@DatabaseField
	private String sousCateg;
	@DatabaseField
	private String description;
	@DatabaseField
	private String prix;
	@DatabaseField
	private String prixPromo;
	@DatabaseField
	private boolean isTop;
	@DatabaseField
	private String contactName;
	@DatabaseField
	private String email;
	@DatabaseField
	private String tel;
	@DatabaseField
	private String dateDebut;
	@DatabaseField
	private String dateFin;
	@DatabaseField
	private String photoDefault;
	@DatabaseField
	private String pathReal;
	@DatabaseField
	private String pathThumb1;
	@DatabaseField
	private String pathThumb2;
	@DatabaseField
	private String validiteOffre;
	/**
	 * Stored as one serialized value rather than a column per file name.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	private String[] photos;
	
	
	

	/**
	 * No-argument constructor, kept for code that builds the object empty and fills it through the
	 * setters.
	 */
	public Products() {
		super();
	}
	
	/**
	 * Each flat field is read through the Functions helpers with the fallback shown (0, "" or
	 * false), so a missing key never leaves a field unset.
	 */
	public Products(JSONObject json) {
		idProd = Functions.setIntAttribute(ID_PROD, json, 0);
		name = Functions.setAttribute(NAME, json, "");
		idCateg = Functions.setIntAttribute(ID_CATEG, json, 0);
		categ = Functions.setAttribute(CATEG, json, "");
		idSousCateg = Functions.setIntAttribute(ID_SOUS_CATEG, json, 0);
		sousCateg = Functions.setAttribute(SOUS_CATEG, json, "");
		description = Functions.setAttribute(DESCRIPTION, json, "");
		prix = Functions.setAttribute(PRIX, json, "");
		prixPromo = Functions.setAttribute(PRIX_PROMO, json, "");
		isTop = Functions.setBoolAttribute(IS_TOP, json, false);
		contactName = Functions.setAttribute(CONTACT_NAME, json, "");
		email = Functions.setAttribute(EMAIL, json, "");
		tel = Functions.setAttribute(TEL, json, "");
		dateDebut = Functions.setAttribute(DATE_DEBUT, json, "");
		dateFin = Functions.setAttribute(DATE_FIN, json, "");
		photoDefault = Functions.setAttribute(PHOTO_DEFAULT, json, "");
		pathReal = Functions.setAttribute(PATH_REAL, json, "");
		pathThumb1 = Functions.setAttribute(PATH_THUMB_1, json, "");
		pathThumb2 = Functions.setAttribute(PATH_THUMB_2, json, "");
		validiteOffre = Functions.setAttribute(VALIDITE_OFFRE, json, "");
		
		// The values that categ and sousCateg got above are overwritten here from the nested
		// objects.
		JSONObject jsonObj2;
		//intégration categ
		jsonObj2 = json.optJSONObject(CATEG);
		// If "Category" is not a JSON object, the name is reset to "", even when it was a plain
		// string.
		categ = (jsonObj2 != null) ? Functions.setAttribute("name", jsonObj2, "") : "";
		
		//intégration sous categ
		jsonObj2 = json.optJSONObject(SOUS_CATEG);
		sousCateg = (jsonObj2 != null) ? Functions.setAttribute("name", jsonObj2, "") : "";
		
		//intégration photos
		JSONArray jsonArray = json.optJSONArray(PHOTOS);
		// photos stays null, not an empty array, when "Photos" is missing, is not an array, or has
		// no entries.
		if(jsonArray != null && jsonArray.length() > 0){
			photos = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj2 = jsonArray.optJSONObject(i);
				// A non-object entry keeps its slot as "", so indexes still line up with the JSON
				// array.
				photos[i] = (jsonObj2 != null) ? Functions.setAttribute(FILENAME, jsonObj2, "") : "";
			}
		}
	}
	
	//Key for Webservice
	private final String KEY_PAGE					=	"page";
	private final String KEY_CATEG_ID				=	"category_id";
	private final String KEY_SUB_CATEG_ID			=	"subcategory_id";
	private final String KEY_KEYWORD				=	"keywords";
	private final String KEY_IS_TOP					=	"is_top";
	private final String KEY_IDS					=	"id";
	
	public int getIdProd() {
		return idProd;
	}
	public void setIdProd(int idProd) {
		this.idProd = idProd;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIdCateg() {
		return idCateg;
	}
	public void setIdCateg(int idCateg) {
		this.idCateg = idCateg;
	}
	public String getCateg() {
		return categ;
	}
	public void setCateg(String categ) {
		this.categ = categ;
	}
	public int getIdSousCateg() {
		return idSousCateg;
	}
	public void setIdSousCateg(int idSousCateg) {
		this.idSousCateg = idSousCateg;
	}
	public String getSousCateg() {
		return sousCateg;
	}
	public void setSousCateg(String sousCateg) {
		this.sousCateg = sousCateg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrix() {
		return prix;
	}
	public void setPrix(String prix) {
		this.prix = prix;
	}
	public String getPrixPromo() {
		return prixPromo;
	}
	public void setPrixPromo(String prixPromo) {
		this.prixPromo = prixPromo;
	}
	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getDateDebut() {
		return dateDebut;
	}
	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}
	public String getDateFin() {
		return dateFin;
	}
	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}
	
	public String getValiditeOffre() {
		return validiteOffre;
	}
	public void setValiditeOffre(String validiteOffre) {
		this.validiteOffre = validiteOffre;
	}
	public String getPhotoDefault() {
		return photoDefault;
	}
	public void setPhotoDefault(String photoDefault) {
		this.photoDefault = photoDefault;
	}
	public String[] getPhotos() {
		return photos;
	}
	public void setPhotos(String[] photos) {
		this.photos = photos;
	}
	
	public String getPathReal() {
		return pathReal;
	}
	public void setPathReal(String pathReal) {
		this.pathReal = pathReal;
	}
	public String getPathThumb1() {
		return pathThumb1;
	}
	public void setPathThumb1(String pathThumb1) {
		this.pathThumb1 = pathThumb1;
	}
	public String getPathThumb2() {
		return pathThumb2;
	}
	public void setPathThumb2(String pathThumb2) {
		this.pathThumb2 = pathThumb2;
	}
	
	/**
	 * Appends the product id and ".html" to a fixed offer path, e.g. id 42 ends in
	 * "/offre/42.html".
	 */
	public String getLinkToShare() {
		return "http://shop.example/frontend.php/offre/" + idProd +".html";
	}
	
	@Override
	public String toString() {
		return "Products [idProd=" + idProd + ", name=" + name + ", prixPromo=" + prixPromo + ", photoDefault="
				+ photoDefault + "]";
	}

	// Cette fonction extrait les informations provenant du WebService
	public static ArrayList<Products> parseData(String wsResponse) {

		// The result is null when the input is null or empty, or when the text is not a JSON
		// array.
		ArrayList<Products> data = null;

		// The equals(null) test is always false for a non-null string, so only the null and length
		// checks decide anything.
		if (wsResponse != null && !wsResponse.equals(null)
				&& wsResponse.length() > 0) {

			try {
				JSONArray obj = new JSONArray(wsResponse);
				// The list is created before the loop, so if an element fails in getJSONObject the
				// catch falls through and returns only the products read before it. For example,
				// if element 2 is not an object, a list of two products comes back.
				data = new ArrayList<Products>();
				
				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);
					data.add(new Products(objI));
				}

				return data;

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		return data;

	}
	
	/**
	 * A filter is sent only when set: isTop true, an id or prixMax above 0, a non-empty string.
	 * For example isTop=false, idCateg=3, page=2 and the rest unset gives category_id=3&page=2.
	 */
	public ArrayList<Products> getProducts(
			String url, boolean isTop, int idCateg, int idSubCateg,
			String keyword, int prixMax, int page, String ids){
		//parametres (variables)
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if(isTop)
		parameters.add(new BasicNameValuePair(KEY_IS_TOP, "1"));
		if(idCateg > 0)
		parameters.add(new BasicNameValuePair(KEY_CATEG_ID, ""+idCateg));
		if(idSubCateg > 0)
		parameters.add(new BasicNameValuePair(KEY_SUB_CATEG_ID, ""+idSubCateg));
		if(!Functions.isStringEmpty(keyword))
		parameters.add(new BasicNameValuePair(KEY_KEYWORD, ""+keyword));
		
		if(!Functions.isStringEmpty(ids)){
			parameters.add(new BasicNameValuePair(KEY_IDS, ""+ids));
		}
		// A price ceiling also forces sorting by promotional price, highest first.
		if(prixMax > 0){
		parameters.add(new BasicNameValuePair("max", ""+prixMax));
		parameters.add(new BasicNameValuePair("sort_by", "price_promo"));
		parameters.add(new BasicNameValuePair("sort_order", "desc"));
		}
		if(page > 0){
		parameters.add(new BasicNameValuePair(KEY_PAGE, ""+page));
		}
		//Appel ws
		WebClient webClient = new WebClient(url, parameters);
		// The call is synchronous here; the response is read right after it, so this method must
		// run off the UI thread.
		webClient.execute(Constants.HTTP_METHOD_GET);
		
		return parseData(webClient.getStringResponse());
	}
	
}
