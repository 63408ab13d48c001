/*
 * Keeps one current index into the adapter and rebuilds every visible row whenever the index, the
 * adapter or the row count changes. Rows share the view's height equally. The gesture listener
 * turns pixel distances into item steps by dividing by that row height, and every change passes
 * through setCurrentItem's clamping.
 */
package com.dalvimex.soldespromos.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical picker showing visibleItems rows of the adapter's items, the current one in the middle
 * and marked. Dragging, flinging or tapping an item changes the current item.
 */
public class WheelView extends LinearLayout {

	/**
	 * Background of the current row; all other rows are transparent.
	 */
	private static final int COLOR_CURRENT = 0xFFFFE0B2;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/**
	 * Drag distance not yet turned into whole items. It is reset at each touch down.
	 */
	private float scrolled = 0;
	private final GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolled = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int itemHeight = getItemHeight();
				// distanceY is positive when the finger moves up, which advances to later items.
				scrolled += distanceY;
				if (itemHeight > 0 && Math.abs(scrolled) >= itemHeight) {
					// Example: with 100-pixel rows, 250 gives 2 steps and keeps 50. -250 gives -2
					// and keeps -50, since the cast truncates toward zero.
					int items = (int) (scrolled / itemHeight);
					scrolled -= items * itemHeight;
					setCurrentItem(currentItem + items);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int itemHeight = getItemHeight();
				if (itemHeight > 0)
					setCurrentItem(currentItem - Math.round(velocityY / (4f * itemHeight)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int itemHeight = getItemHeight();
				if (itemHeight > 0) {
					// Example: with 5 rows of 100 pixels and current item 3, a tap at y = 420 hits
					// row 4, so index = 3 - 2 + 4 = 5. Taps on blank rows fall out of range and
					// are ignored.
					int index = currentItem - visibleItems / 2 + (int) (e.getY() / itemHeight);
					if (index >= 0 && index < viewAdapter.getItemsCount())
						setCurrentItem(index);
				}
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		// count must be above zero, since getItemHeight divides by it.
		visibleItems = count;
		buildItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Does nothing before an adapter with items is set; an index out of range is clamped.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		buildItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are not consumed.
		return viewAdapter != null && gestureDetector.onTouchEvent(event);
	}

	private int getItemHeight() {
		// Zero before layout, which the gesture handlers treat as nothing to do.
		return getHeight() / visibleItems;
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		// Example: 5 rows around item 1 cover indexes -1 to 3, so the top row is blank and the
		// second row is marked.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			// Rows are never reused; each item is built with a null convertView.
			View item = (i >= 0 && i < viewAdapter.getItemsCount()) ? viewAdapter.getItem(i, null)
					: viewAdapter.getEmptyItem(null);
			item.setBackgroundColor(i == currentItem ? COLOR_CURRENT : Color.TRANSPARENT);
			// Height 0 with weight 1 gives every row an equal share of the view's height.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}
}
