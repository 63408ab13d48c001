/*
 * List adapter whose rows show a category's icon, loaded through BitmapManager from LINK_DOMAIN
 * joined with the icon path, and its name. getItemId returns the category's own id rather than the
 * position.
 */
package com.dalvimex.soldespromos.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.BitmapManager;

import java.util.ArrayList;

public class ListCategoriesAdapter extends BaseAdapter{
	
	private ArrayList<Properties> arrayCategories;
	private Context context;
	/**
	 * Static, so every instance shares it, and each construction replaces it with an inflater from
	 * the newest context.
	 */
	private static LayoutInflater inflater=null;
	
	/**
	 * The caller's list is held directly, so later changes to it show up on the next getView.
	 */
	public ListCategoriesAdapter(Context _context, ArrayList<Properties> arrayCategories) {
	 	
	 	context = _context;	       
	  	inflater = (LayoutInflater)context
	 		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	
	  	this.arrayCategories = arrayCategories;	  
	  	
	  	BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vide));		  	
	  	
	 }
	
	@Override
	public int getCount() {
		return arrayCategories.size();
	}	
	
	@Override
	public Object getItem(int position) {
		return arrayCategories.get(position);
	}	
	
	@Override
	public long getItemId(int position) {		
		return arrayCategories.get(position).getIdProp();
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		
	 	// convertView is not reused; each call inflates a fresh row.
	 	View v = inflater.inflate(R.layout.cell_categorie, parent, false);
	 
	 	// Out-of-range positions return the inflated row with no data bound.
	 	if (position < arrayCategories.size()) {
		 	
	 		int width = (int)context.getResources().getDimension(R.dimen.width_img_categ);
			int height = (int)context.getResources().getDimension(R.dimen.height_img_categ);
			
			String url = context.getResources().getString(R.string.LINK_DOMAIN) + arrayCategories.get(position).getIconeProp();
		
			ImageView imgCateg = (ImageView) v.findViewById(R.id.img_categ);
			BitmapManager.INSTANCE.loadBitmap(url, imgCateg, width, height);
			
	     	TextView categName = (TextView) v.findViewById(R.id.categ_name);
	     	categName.setText(arrayCategories.get(position).getNameProp());		    	
		    
	  	}
	 
	  	return v;
	}
	   
}
