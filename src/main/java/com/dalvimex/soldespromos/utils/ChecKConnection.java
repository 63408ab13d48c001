/*
 * Asks the connectivity service for the active network and reports whether it is connected.
 */
package com.dalvimex.soldespromos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ChecKConnection {

	private final Context context;

	public ChecKConnection(Context context) {
		this.context = context;
	}

	public boolean verifierconnexion() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}
}
