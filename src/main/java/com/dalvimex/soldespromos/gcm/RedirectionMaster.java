/*
 * Turns a notification type code into the PendingIntent that runs when the notification is tapped.
 * Each branch uses its own request code, 1301 to 1304, so intents for different targets stay
 * separate. FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code. In the
 * varargs, obj[0] is the product id string and obj[1] is the URL string.
 */
package com.dalvimex.soldespromos.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvimex.soldespromos.activities.DetailsActivity;
import com.dalvimex.soldespromos.activities.SplashScreen;
import com.dalvimex.soldespromos.activities.WebViewActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.gcm.GCMManager.TypeNotif;

public class RedirectionMaster {
	
	public static PendingIntent redirect(Context mContext, int type, Object ... obj) {
		
		// Type 2 opens WebViewActivity with the URL. The URL and PLAY types read obj[1], so
		// callers must pass at least two values.
		if (type == TypeNotif.URL.getValue())
			return PendingIntent.getActivity(mContext, 1302, new Intent(mContext, WebViewActivity.class).putExtra("gcm_u", (String)obj[1])
	        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
			
		else if (type == TypeNotif.PLAY.getValue())
			return PendingIntent.getActivity(mContext, 1304, getIntentGooglePlay((String) obj[1]), PendingIntent.FLAG_UPDATE_CURRENT);

		else if (type == TypeNotif.ID.getValue())
			return PendingIntent.getActivity(mContext, 1303, new Intent(mContext, DetailsActivity.class).putExtra(Constants.EXTRA_IDPUSH_TO_DETAIL, (String) obj[0])
					.putExtra(Constants.EXTRA_IS_FROM_FAV, false)
					.putExtra(Constants.EXTRA_IS_FROM_PUSH, true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
				
		else
			return PendingIntent.getActivity(mContext, 1301, new Intent(mContext, SplashScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static Intent getIntentGooglePlay(String url) {
		if (url.contains("https://play.google.com/store/apps/")) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")));
			
		} else if (url.contains("http://play.google.com/store/apps/")) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http://play.google.com/store/apps/", "market://")));
			
		} else {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
	}
}
