/*
 * Shows modal dialogs built with CustomDialog.Builder and passes button taps to a subclass through
 * the abstract onOk and onCancel hooks. There are three entry points: a two-button message, a
 * one-button message, and a wheel picker that lists Properties names. Every button listener
 * dismisses the dialog before it calls the hook. Each dialog is shown only when the context, cast
 * to Activity, is not finishing. The picker stores its WheelView in the public wheel field, where
 * onOk can reach it.
 */
package com.dalvimex.soldespromos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.widget.picker.AbstractWheelAdapter;
import com.dalvimex.soldespromos.widget.picker.WheelView;

import java.util.ArrayList;

public abstract class MyCustomDialog {

	public static EditText word;
	private Context context;
	/**
	 * Null until getPicker succeeds; each later getPicker call replaces it with a freshly inflated
	 * wheel.
	 */
	public WheelView wheel;

	/**
	 * The context must be an Activity, because every show method casts it and another Context type
	 * would throw ClassCastException.
	 */
	public MyCustomDialog(Context ctx) {
		this.context = ctx;
	}

	public void showMessage2Buttons(final String message, final String title,
			String ok, String cancel) {

		final CustomDialog.Builder dialogPerso = new CustomDialog.Builder(
				context);

		dialogPerso.setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						MyCustomDialog.this.onOk();

					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						MyCustomDialog.this.onCancel();
					}
				});

		// When the activity is finishing, no dialog is shown, so neither onOk nor onCancel is
		// called for this request.
		if (!(((Activity) context).isFinishing())) {
			dialogPerso.create().show();
		}
	}

	public void showMessage1Button(final String message, final String title,
			String ok) {

		final CustomDialog.Builder dialogPerso = new CustomDialog.Builder(
				context);

		dialogPerso.setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						MyCustomDialog.this.onOk();

					}
				});
		if (!(((Activity) context).isFinishing())) {
			dialogPerso.create().show();
		}
	}

	public abstract void onOk();

	public abstract void onCancel();

	public void getPicker(ArrayList<Properties> properties, int selection,
			final String title, String ok, String cancel) {

		// When Functions.isArrayEmpty reports the list empty, the method reports a loading error
		// through MyToast instead and no dialog or wheel is built.
		if (!Functions.isArrayEmpty(properties)) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout mlayout = (LinearLayout) inflater.inflate(
					R.layout.alertdialog_perso_wheel, null);

			wheel = (WheelView) mlayout.findViewById(R.id.wheel);

			wheel.setVisibleItems(3); // Number of items

			// The wheel spans the full screen width and half its height; for example, a 1080 by
			// 1920 screen gives 1080 by 960.
			wheel.setLayoutParams(new LinearLayout.LayoutParams(Functions
					.getWidhtScreen((Activity) context), Functions
					.getHeightScreen((Activity) context) / 2));

			wheel.setCurrentItem(selection);

			MyPropertiesWheelAdapter adapter = new MyPropertiesWheelAdapter(
					context, properties);

			adapter.setTextSize(12);
			wheel.setViewAdapter(adapter);

			// Once the adapter is attached, a negative selection falls back to the first item, so
			// -1 shows item 0.
			if (selection >= 0) {
				wheel.setCurrentItem(selection);
			} else {
				wheel.setCurrentItem(0);
			}

			final CustomDialog.Builder dialogPerso = new CustomDialog.Builder(
					context);

			// The inflated layout holding the wheel becomes the dialog body in place of a text
			// message.
			dialogPerso
					.setTitle(title)
					.setContentView(mlayout)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							MyCustomDialog.this.onOk();

						}
					})
					.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							MyCustomDialog.this.onCancel();

						}
					});

			if (!(((Activity) context).isFinishing())) {
				dialogPerso.create().show();
			}

		} else {
			new MyToast(context, context.getString(R.string.error_loading), Toast.LENGTH_SHORT);
		}
	}

	public class MyPropertiesWheelAdapter extends AbstractWheelAdapter {

		private ArrayList<Properties> items;

		public MyPropertiesWheelAdapter(Context context,
				ArrayList<Properties> items) {
			super(context);
			this.items = items;
		}

		@Override
		public CharSequence getItemText(int index) {
			// An index outside the list, such as -1 or items.size(), yields null instead of
			// throwing.
			return (index >= 0 && index < items.size()) ? items.get(index)
					.getNameProp() : null;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

	}

}
