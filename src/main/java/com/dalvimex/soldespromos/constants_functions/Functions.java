/*
 * Static helpers: null-safe string and list checks, JSON reads with fallbacks, the device
 * identifier, and the default display's pixel size.
 */
package com.dalvimex.soldespromos.constants_functions;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.ArrayList;

public class Functions {

	public static boolean isStringEmpty(String s) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isArrayEmpty(ArrayList<?> array) {
		return array == null || array.isEmpty();
	}

	public static boolean isEquals(String s1, String s2) {
		// Two nulls are equal, but a null and a text are not.
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * The value of the key as text ("null" for a JSON null), or the default when the key is
	 * missing.
	 */
	public static String setAttribute(String key, JSONObject json, String defaultValue) {
		return json.optString(key, defaultValue);
	}

	public static int setIntAttribute(String key, JSONObject json, int defaultValue) {
		// optInt also takes numeric strings, so "12" gives 12. A missing key or "abc" gives the
		// default.
		return json.optInt(key, defaultValue);
	}

	public static boolean setBoolAttribute(String key, JSONObject json, boolean defaultValue) {
		// Also accepts the strings "true" and "false" in any case. Anything else falls back to the
		// default.
		return json.optBoolean(key, defaultValue);
	}

	/**
	 * Identifiant de l'appareil (ANDROID_ID)
	 */
	public static String getUIDDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getWidhtScreen(Activity activity) {
		// Reads a fresh DisplayMetrics on each call, so the result follows the current
		// orientation.
		return getMetrics(activity).widthPixels;
	}

	public static int getHeightScreen(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
