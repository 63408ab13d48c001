/*
 * Stand-in for MoPub's error codes (the ad SDK is not rebuilt here).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	/**
	 * Only NO_FILL is defined, whereas the real enum has many more codes.
	 */
	NO_FILL
}
