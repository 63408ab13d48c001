/*
 * The Builder collects a title, a message, an optional content view, and button texts with their
 * listeners. create then inflates custom_dialog, fills only the parts that were set, wires the
 * buttons and installs the layout in a new dialog. Each call to create builds a fresh dialog from
 * the Builder's current values.
 */
package com.dalvimex.soldespromos.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvimex.soldespromos.R;

/**
 * The app's dialog (layout custom_dialog): a title, a message or a content view, and up to two
 * buttons that call their listeners with the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the Builder, so calls chain and end with create.
	 */
	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, since Android rejects window features requested
			// after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated without a parent, so the root's own layout attributes are dropped.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// A message and a content view can both be shown. The message view is made visible
			// only when a message was set; otherwise it keeps the layout's visibility.
			if (message != null) {
				TextView txtMessage = (TextView) layout.findViewById(R.id.dialog_message);
				txtMessage.setText(message);
				txtMessage.setVisibility(View.VISIBLE);
			}
			// A view can have only one parent, so a given content view can go into only one
			// created dialog.
			if (contentView != null)
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			// A button is shown only when its text was set.
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text leaves the button as the layout declares it, with no listener attached.
			if (text == null)
				return;
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only calls the listener, which receives the dialog and
					// BUTTON_POSITIVE or BUTTON_NEGATIVE. Closing the dialog is left to the
					// listener.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
