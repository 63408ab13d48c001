package com.dalvimex.soldespromos.widget.picker;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel is scrolled in 2 actions:
 * <li>User starts scrolling (one or several touch scroll events)
 * <li>Wheel has returned to its current position and become idle
 * <p>so onScrollingStarted should be called when user starts scrolling
 * and onScrollingFinished - when wheel has returned to normal state.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
