/*
 * Loads one URL in a full-screen WebView.
 */
package com.dalvimex.soldespromos.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL a push notification gave (extra "gcm_u").
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Without a client, link taps would be handed to another app; with the default client, the
		// WebView follows them itself.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("gcm_u"));
	}
}
