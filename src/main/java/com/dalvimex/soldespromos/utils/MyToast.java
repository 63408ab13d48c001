/*
 * Shows a toast at construction. The object keeps nothing, so it need not be stored.
 */
package com.dalvimex.soldespromos.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the message as a toast as soon as it is built.
 */
public class MyToast {

	public MyToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
