/*
 * Subclasses supply the background work and the follow-up. DoTraitemnt wraps both in an AsyncTask,
 * with an indeterminate progress dialog shown from start to end.
 */
package com.dalvimex.soldespromos.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a progress dialog while onLoadStarted runs in the background, then dismisses it and runs
 * onLoadFinished on the UI thread.
 */
public abstract class ProgressTraitment {

	private final Context context;

	public ProgressTraitment(Context context) {
		this.context = context;
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	/**
	 * Call on the UI thread. onPreExecute and onPostExecute run there, while onLoadStarted runs on
	 * a worker thread and must not touch views.
	 */
	public void DoTraitemnt(final String title, final String message) {
		new AsyncTask<Void, Void, Void>() {

			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(context, title, message, true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				onLoadStarted();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Dismissed only if still showing. onLoadFinished runs either way, after the
				// dialog is gone.
				if (dialog.isShowing())
					dialog.dismiss();
				onLoadFinished();
			}
		}.execute();
	}
}
