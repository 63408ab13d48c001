/*
 * Shared app-wide values that other classes read statically: category and subcategory lists,
 * network timeouts and HTTP method codes, intent extra keys passed between activities, and key
 * names for GCM registration and push payloads. The two Properties lists are the only mutable
 * members, so they act as global state for any class that touches them.
 */
package com.dalvimex.soldespromos.constants_functions;

import com.dalvimex.soldespromos.models.Properties;

import java.util.ArrayList;

public class Constants {

	/**
	 * Not final and never initialized here, so both lists stay null until some other class assigns
	 * them, and any class can replace or change them.
	 */
	public static ArrayList<Properties> LIST_CATEG, LIST_SUBCATEG;
	public static final long START_TIME = 0;
	/**
	 * 13000 ms, that is 13 seconds.
	 */
	public static final long RETRY_TIME = 13000;
	public static final String APP_NAME = "SOLDES_PROMOS";
	public static final boolean ENABLE_LOGS = true;
	/**
	 * 30*1000 milliseconds gives 30 seconds; the socket timeout below uses the same value.
	 */
	public static final int CONNECTION_TIME_OUT = 30*1000;
	public static final int SOCKET_TIME_OUT = 30*1000;
	/**
	 * GCMManager.register passes this code to WebClient.execute to send its registration as a
	 * POST.
	 */
	public static final int HTTP_METHOD_POST = 1;
	public static final int HTTP_METHOD_GET = 0;
	public static final int HTTP_ERROR = 404;
	public static final String WS_USER_NAME = "";
	public static final String WS_PASSWORD = "";
	public static final int REQUEST_FAVORIS_TO_DETAIL = 123;
	public static final int RESULT_DETAIL_TO_FAVORIS = 321;
	
	public static final String ID="id";
	public static final String DO = "do";
	public static final String UPDATE = "update";


	public static final String EXTRA_ID_CATEG = "extra_id_categ";
	public static final String EXTRA_NAME_CATEG = "extra_name_categ";
	public static final String EXTRA_ID_SUBCATEG = "extra_id_subcateg";
	public static final String EXTRA_POS_SUBCATEG = "extra_pos_subcateg";
	public static final String EXTRA_KEYWORD = "extra_keyword";
	/**
	 * RedirectionMaster sets this key, along with the two flags below it, when a push of type ID
	 * opens DetailsActivity.
	 */
	public static final String EXTRA_IDPUSH_TO_DETAIL = "extra_id_push_to_detail";
	public static final String EXTRA_IS_FROM_PUSH = "extra_is_from_push";
	public static final String EXTRA_IS_FROM_FAV = "extra_is_from_fav";
	public static final String EXTRA_PRIX_MAX = "extra_prix_max";
	public static final String EXTRA_PROD_TO_SHOW = "extra_prod_to_show";
	public static final String EXTRA_RESULT_DETAIL_TO_FAVORIS = "extra_result_detail_to_favoris";
	public static final String EXTRA_URLS_GALLERY = "extra_urls_gallery";
	
	/**
	 * The first five keys name the fields of the registration JSON that GCMManager.register posts.
	 * MESSAGE is the key GCMIntentService.onMessage reads the push text from.
	 */
	public static final class SETTINGS_GCM {
		public static final String SETTINGS = "SETTINGS";
		public static final String GCM_APIKEY = "apikey";
		public static final String GCM_APP_ID = "app_id";
		public static final String GCM_UID_DEVICE = "device_id";
		public static final String GCM_TYPE = "type";
		public static final String GCM_TOKEN = "token";
		public static final String ID = "i";
		public static final String MESSAGE = "m";
	}

}
