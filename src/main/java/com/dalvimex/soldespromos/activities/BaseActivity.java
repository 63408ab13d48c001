/*
 * Shared base for the app's screens. It wraps the EasyTracker analytics calls so subclasses start
 * tracking in onStart, stop in onStop and send events through one place. Each helper takes the
 * activity explicitly and looks up the tracker for it on every call, so subclasses keep no tracker
 * state of their own.
 */
package com.dalvimex.soldespromos.activities;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public abstract class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Start google analytics
	 * @param mActivity
	 */
	protected void startGoogleAnalytics(Activity mActivity) {
		EasyTracker.getInstance(mActivity).activityStart(mActivity);
	}
	
	
	/**
	 * Stop google analytics
	 * @param mActivity
	 */
	protected void stopGoogleAnalytics(Activity mActivity) {
		EasyTracker.getInstance(mActivity).activityStop(mActivity);
	}
	
	/**
	 * Send an event google analytics	 
	 * @param mActivity
	 * @param eventCateg
	 * @param eventAction
	 * @param eventLabel
	 * @param eventValue
	 */
	protected void sendEventGoogleAnalytics(Activity mActivity,String eventCateg, String eventAction, String eventLabel, Long eventValue)
    {		
		// MapBuilder.createEvent assembles the category, action, label and value into one event
		// hit, and build turns it into the map that send dispatches.
		EasyTracker.getInstance(mActivity).send( MapBuilder.createEvent(eventCateg, eventAction, eventLabel, eventValue).build());		
    }

	

}
