/*
 * Turns each wheel row into a centred black TextView. Subclasses only supply the text for an
 * index, and label and empty rows go through the same builder so all rows look alike.
 */
package com.dalvimex.soldespromos.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Wheel adapter whose items are text views showing getItemText at the adapter's text size (sp).
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private final Context context;
	/**
	 * Applies to views built after the change, not to rows already shown.
	 */
	private int textSize = 18;

	protected AbstractWheelAdapter(Context context) {
		this.context = context;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Text of the item at the index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView) {
		return textView(convertView, getItemText(index));
	}

	@Override
	public View getLabelItem(String label, View convertView) {
		return textView(convertView, label);
	}

	@Override
	public View getEmptyItem(View convertView) {
		// A blank text, rather than no view, keeps out-of-range rows the same height as real ones.
		return textView(convertView, "");
	}

	@Override
	public View getEmptyExtendedItem(View convertView) {
		return getEmptyItem(convertView);
	}

	private TextView textView(View convertView, CharSequence text) {
		// A TextView passed in is reused and fully restyled. Any other view, or null, gets a new
		// TextView.
		TextView view = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}
}
