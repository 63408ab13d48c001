/*
 * Replacement for the GCM client library's GCMRegistrar (the library and the device's push service
 * are not to be had here). It keeps the registration id and the on-server flag in the app's
 * preferences; register and unregister answer through the app's receiver, as the device's push
 * service would: REGISTRATION with a new "registration_id", or with "unregistered".
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device can use this replacement. */
	public static void checkDevice(Context context) {
	}

	/**
	 * Answers at once with a random UUID as the id, whereas the real registrar asks the GCM
	 * service, which later sends back its own id or an error.
	 */
	public static void register(Context context, String... senderIds) {
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName())
				.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName())
				.putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	/**
	 * The real registrar also gives "" when the app's version has changed since it registered;
	 * this one never checks the version.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
