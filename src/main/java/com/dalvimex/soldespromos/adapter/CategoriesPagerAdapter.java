/*
 * Pager adapter that turns each category into a page showing its icon. The icon is loaded through
 * BitmapManager from LINK_DOMAIN joined with the category's icon path. Tapping a page opens
 * ListeActivity with the category id and name. Each page view is added to the container in
 * instantiateItem and also serves as the page key, which isViewFromObject compares and destroyItem
 * removes.
 */
package com.dalvimex.soldespromos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.activities.ListeActivity;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.BitmapManager;

import java.util.ArrayList;

public class CategoriesPagerAdapter extends PagerAdapter  {   
	    
	private LayoutInflater inflater; 
	private ArrayList<Properties> arrayCategories;
	private Context context;    
	   
	public CategoriesPagerAdapter(ArrayList<Properties> arrayCategories, Context context){  
		this.arrayCategories = arrayCategories;
		this.context = context;   
	  
		// Sets the placeholder on the shared BitmapManager, so whichever adapter or screen sets it
		// last decides the placeholder for all loads.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vide));	      
	} 
	   
	@Override   
	public int getCount() {      
		return arrayCategories.size();  
	}
	   
	@Override   
	public boolean isViewFromObject(View view, Object object) {  
		// The page key is the inflated view itself, so identity comparison is enough.
		return view == object;
	} 

	@Override   
	public Object instantiateItem(ViewGroup container, int position) {  
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View itemView = inflater.inflate(R.layout.viewpager_item_categ, container, false);
	   
		// Copied into a final local so the click listener captures the position of this page.
		final int _position = position;
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				
				Intent sousCategorieIntent = new Intent(context, ListeActivity.class);
				// ListeActivity receives the category through the "extra_id_categ" and
				// "extra_name_categ" keys.
				sousCategorieIntent.putExtra("extra_id_categ", arrayCategories.get(_position).getIdProp());
				sousCategorieIntent.putExtra("extra_name_categ", arrayCategories.get(_position).getNameProp());
					
				context.startActivity(sousCategorieIntent);
				
			}
		});	    
	    
		// Defining des layouts, images...	   
		int width = (int)context.getResources().getDimension(R.dimen.width_img_categ);
		int height = (int)context.getResources().getDimension(R.dimen.height_img_categ);	   
		
		// The icon path is appended with no separator. For example, domain D and icon path
		// "icons/a.png" give D + "icons/a.png", so any needed slash must already be in one of the
		// two parts.
		String url = context.getResources().getString(R.string.LINK_DOMAIN) + arrayCategories.get(position).getIconeProp();	   
	   
		ImageView imgCateg = (ImageView) itemView.findViewById(R.id.img_categ);	   
		BitmapManager.INSTANCE.loadBitmap(url, imgCateg, width, height);	   
	   
		// The page must be attached to the container before it is returned, because the pager only
		// displays views added here.
		container.addView(itemView);

		return itemView; 
	}  
	   
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {       
		container.removeView((View) object);
	}
 
}
