package com.dalvimex.soldespromos.gcm;

import android.content.Context;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Constants.SETTINGS_GCM;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.utils.WebClient;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMManager {

	/****
	 * TypeNotif : Enumérateur du type d'une notification
	 *  
	 * SIMPLE : Type 1 ouvre une activity SplashScreen
	 * URL : Type 2 ouvre une activity WebViewActivity
	 * ID : Type 31 ouvre une activity DetailsActivity
	 * PLAY : Type 4 ouvre google play 
	 * 
	 *  @see RedirectionMaster
	 */
	public enum TypeNotif {
		/**
		 * ID is 31, not 3, so senders must use 31 to open DetailsActivity.
		 */
		SIMPLE(1), URL(2), ID(31), PLAY(4);

		private final int type;

		private TypeNotif(int d) {
			type = d;
		}

		public int getValue() {
			return type;
		}
	}

	/*####################################################### Methods ################################################ */

	/**
	 * 
	 * envoyer une requéte d'enregistrement au serveur
	 * 
	 * @param c
	 *            Context
	 * @param device_id
	 *            identifiant de l'appareil
	 *            
	 * @param token
	 *            jeton d'enregistrement GCM
	 *            
	 * @return boolean
	 */
	public static boolean register(Context c, String device_id, String token) {
		// A null device_id returns false without any request.
		if (device_id != null) {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put(SETTINGS_GCM.GCM_UID_DEVICE, "" + device_id);
				jObject.put(SETTINGS_GCM.GCM_TOKEN, "" + token);
				jObject.put(SETTINGS_GCM.GCM_TYPE, "1");
				jObject.put(SETTINGS_GCM.GCM_APP_ID, c.getResources().getString(R.string.push_app_id));
				jObject.put(SETTINGS_GCM.GCM_APIKEY, c.getResources().getString(R.string.push_apikey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
			// The whole JSON object travels as the single "content" parameter.
			getParameters.add(new BasicNameValuePair("content", jObject.toString()));

			WebClient wc = new WebClient(c.getString(R.string.gcm_send_token_ws), getParameters);
			wc.execute(Constants.HTTP_METHOD_POST);
			// The response is read right after execute.
			String response = wc.getStringResponse();
			if (response != null) {
				try {
					JSONObject jObjectResponse = new JSONObject(response);
					
					// Only a "result" equal to "SUCCESS" marks the device registered; a null
					// response, another value or a parse error returns false.
					if (Functions.isEquals(jObjectResponse.optString("result"), "SUCCESS")) {
						GCMRegistrar.setRegisteredOnServer(c, true);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
