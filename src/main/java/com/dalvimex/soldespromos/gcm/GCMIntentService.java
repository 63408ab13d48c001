/*
 * Handles GCM callbacks delivered through GCMRedirectedBroadcastReceiver. onMessage parses the
 * "message" extra as JSON, reads the type "t", the text "m", the product id "id" and the URL "u",
 * each with a default. It then posts a notification whose tap action comes from
 * RedirectionMaster.redirect. onRegistered sends the new token and the device UID to
 * GCMManager.register, which marks the device as registered on the server only when the server
 * answers SUCCESS; onUnregistered clears that mark.
 */
package com.dalvimex.soldespromos.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/****
	 * Identifiant du projet récupéré à partir du google play service
	 */
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/****
	 * Default constructor
	 */
	public GCMIntentService() {
		super(GCM_SENDER_ID);
	}

	/**
	 * Errors reported by GCM are ignored.
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}


	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			
			if (context != null) {
				// A missing or malformed "message" extra throws here. The catch below swallows it,
				// so no notification is shown.
				JSONObject json = new JSONObject(intent.getStringExtra("message"));

				// With the defaults, type -1 matches no branch in RedirectionMaster and falls
				// through to SplashScreen. A missing text shows the app name, and a missing id
				// becomes "-1".
				int type = Functions.setIntAttribute("t", json, -1);
				String m = Functions.setAttribute(Constants.SETTINGS_GCM.MESSAGE, json, context.getString(R.string.app_name));
				int id_prod = Functions.setIntAttribute("id", json, -1);
				String u = Functions.setAttribute("u", json, "");
									
				// The id is turned into a String when passed on, because RedirectionMaster casts
				// obj[0] to String for the ID type.
				displayNotification(context, m, type, id_prod, u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		if (context != null) {
			// register sends nothing when the device UID is null. It sets the registered-on-server
			// flag only when the response's "result" equals "SUCCESS".
			GCMManager.register(context, Functions.getUIDDevice(context), regId);
		}		
				
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		
		if (context != null) {
			// Clears the same flag that GCMManager.register sets on success.
			GCMRegistrar.setRegisteredOnServer(context, false);
			
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		
		return super.onRecoverableError(context, errorId);
	}

	private void displayNotification(Context context, String message, int type, int id, String u ) {
				
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// setAutoCancel removes the notification once it is tapped. BigTextStyle lets long
		// messages expand beyond one line.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name))
				.setContentTitle(context.getString(R.string.app_name)).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
				.setContentIntent(RedirectionMaster.redirect(context, type, ""+id, u)).setAutoCancel(true);

		// The id comes from the current time: the millisecond count is cast to int and made
		// positive with Math.abs, so each notification usually gets its own id and does not
		// replace an earlier one.
		manager.notify(Math.abs((int) System.currentTimeMillis()), builder.getNotification());
	}
}
