/*
 * Shadows a hidden platform class for the tests so that its check answers false for every intent.
 */
package com.dalvimex.soldespromos;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18 on SDK 35 fails in this hidden check when an ActivityGroup starts a child
 * (a device answers it); no intent of the app is a sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored; no intent is ever reported as a sandbox activity intent.
		return false;
	}
}
