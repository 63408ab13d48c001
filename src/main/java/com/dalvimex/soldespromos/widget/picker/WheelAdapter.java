package com.dalvimex.soldespromos.widget.picker;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a value item
     * @param index the item index
     * @return the value item text
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length.
     * @return the maximum length of item text
     */
    public int getMaximumLength();
}
