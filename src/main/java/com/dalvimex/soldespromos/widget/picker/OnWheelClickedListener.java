package com.dalvimex.soldespromos.widget.picker;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called when the item on wheel was clicked.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when wheel item was clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
