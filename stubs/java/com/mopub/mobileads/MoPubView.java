/*
 * Stand-in for the MoPub banner view (the ad SDK is not rebuilt here): an empty view; with no ad
 * network, a load shows nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Empty, whereas the real loadAd requests a banner for the ad unit id.
	 */
	public void loadAd() {
	}

	public void destroy() {
		removeAllViews();
	}
}
