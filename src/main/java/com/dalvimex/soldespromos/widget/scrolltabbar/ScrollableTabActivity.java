/*
 * Tabs are held in three parallel lists filled by addTab. commit turns them into clickable views
 * in a horizontally scrolling bar. showTab starts the tab's activity through the local activity
 * manager, shows its decor view in the content frame, recolours the tabs and notifies the
 * delegate. onCreate must run before commit, because commit uses the bar it builds.
 */
package com.dalvimex.soldespromos.widget.scrolltabbar;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Activity group with a scrollable tab bar at the bottom. Each tab (title, icon, intent) shows its
 * activity's window above the bar; the delegate is told of the shown tab once its activity exists.
 * addTab the tabs, then commit to build the bar and show the first tab.
 */
public class ScrollableTabActivity extends ActivityGroup {

	/**
	 * Subclass this and pass it to setDelegate to learn each shown tab index, including the first
	 * tab shown by commit.
	 */
	public static abstract class SliderBarActivityDelegate {
		protected abstract void onTabChanged(int tabIndex);
	}

	/** Background shades of the tabs, chosen by index with setDefaultShade. */
	private static final int[] SHADES = { 0xFFEEEEEE, 0xFF90CAF9, 0xFFA5D6A7, 0xFFEF9A9A, 0xFFCE93D8, 0xFFFFCC80 };

	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();
	private final ArrayList<Intent> intents = new ArrayList<Intent>();
	/**
	 * Tab views, in the same order as the other lists, kept so showTab can recolour them.
	 */
	private final ArrayList<View> tabs = new ArrayList<View>();
	private SliderBarActivityDelegate delegate;
	/**
	 * By default idle tabs get the first shade and the selected tab the last.
	 */
	private int normalShade = SHADES[0];
	private int selectedShade = SHADES[SHADES.length - 1];
	private FrameLayout content;
	private LinearLayout tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(this);
		// Height 0 with weight 1 lets the content take all the height the tab bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		// Stretches the bar to the full width when its tabs are narrower than the screen.
		scroll.setFillViewport(true);
		tabBar = new LinearLayout(this);
		scroll.addView(tabBar);
		root.addView(scroll);
		setContentView(root);
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	public void setDefaultShade(int normal, int selected) {
		// Both arguments must be indexes 0 to 5 of SHADES. Colours already painted change only at
		// the next showTab.
		normalShade = SHADES[normal];
		selectedShade = SHADES[selected];
	}

	/**
	 * Only recorded here; a tab added after commit gets no view.
	 */
	public void addTab(String title, int iconId, Intent intent) {
		titles.add(title);
		icons.add(iconId);
		intents.add(intent);
	}

	public void commit() {
		// Example: on a 1080-pixel screen at density 3, 4 tabs get max(270, 240) = 270 pixels
		// each. 6 tabs get max(180, 240) = 240, making the bar 1440 pixels wide, so it scrolls.
		// Math.max(size, 1) avoids dividing by zero when there are no tabs.
		int width = Math.max(getResources().getDisplayMetrics().widthPixels / Math.max(titles.size(), 1),
				(int) (80 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < titles.size(); i++) {
			LinearLayout tab = new LinearLayout(this);
			tab.setOrientation(LinearLayout.VERTICAL);
			tab.setGravity(Gravity.CENTER);
			// Padding is in pixels, not dp.
			tab.setPadding(0, 6, 0, 6);
			ImageView icon = new ImageView(this);
			icon.setImageResource(icons.get(i));
			tab.addView(icon);
			TextView title = new TextView(this);
			title.setText(titles.get(i));
			title.setTextColor(0xFF212121);
			tab.addView(title);
			// Copied into a final local so each listener captures its own tab's index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabBar.addView(tab, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			tabs.add(tab);
		}
		// With no tabs, nothing is shown and the delegate is not called.
		if (!intents.isEmpty())
			showTab(0);
	}

	private void showTab(int index) {
		// Each tab gets its own id, "tab" plus its index, under which the manager keeps that tab's
		// activity.
		Window window = getLocalActivityManager().startActivity("tab" + index, intents.get(index));
		// Only one tab's window is in the frame at a time.
		content.removeAllViews();
		content.addView(window.getDecorView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Every tab is repainted, so the previous selection loses its shade.
		for (int i = 0; i < tabs.size(); i++)
			tabs.get(i).setBackgroundColor(i == index ? selectedShade : normalShade);
		// Called last, once the activity exists and its window is shown.
		if (delegate != null)
			delegate.onTabChanged(index);
	}
}
