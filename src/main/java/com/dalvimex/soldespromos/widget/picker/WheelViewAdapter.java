package com.dalvimex.soldespromos.widget.picker;

import android.view.View;

/**
 * Wheel view adapter interface. It is used by wheel views to obtain items info and view
 * objects. There are two kind of items - just items and empty items to fill wheel space.
 * Empty items has no any text but have the view objects.
 * 
 */
public interface WheelViewAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a view item related to specified position
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @return the item view
     */
    public View getItem(int index, View convertView);

    /**
    * Gets a label item for the specified label text
    * @param index the label text
    * @param convertView the old view to reuse if possible
    * @return the label  view
    *          
    */
   public View getLabelItem(String index, View convertView);
    
    /**
     * Gets a empty item view
     * @param convertView the old view to reuse if possible
     * @return the empty item view
     */
    public View getEmptyItem(View convertView);
    
    /**
     * Gets an extended empty item view
     * @param convertView the old view to reuse if possible
     * @return the extended empty item view
     */
    public View getEmptyExtendedItem(View convertView);
    
    
}
