/*
 * Makes the GCM library hand incoming broadcasts to GCMIntentService, naming the service class
 * explicitly.
 */
package com.dalvimex.soldespromos.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver {


	@Override
	protected String getGCMIntentServiceClassName(Context context) {

		return GCMIntentService.class.getCanonicalName();
	}


}
