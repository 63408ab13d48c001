/*
 * Pager adapter for the top products. Each page shows the name, the promo price, the original
 * price struck through, and a large image built from the second thumbnail path. Tapping a page
 * opens DetailsActivity with the serialized product and a flag saying it does not come from
 * favourites. Pages are added in instantiateItem and removed in destroyItem, with the view itself
 * serving as the page key.
 */
package com.dalvimex.soldespromos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.activities.DetailsActivity;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;

import java.util.ArrayList;

public class ProductsPagerAdapter extends PagerAdapter {    
	
	private LayoutInflater inflater; 
	private ArrayList<Products> arrayProducts;
	private Context context; 
	  
	public ProductsPagerAdapter(ArrayList<Products> arrayProducts, Context context){
	  
		this.arrayProducts = arrayProducts;	 
	 	this.context = context;
		
	 	// Uses the same top image that TopActivity restores in onResume, since other adapters
	 	// overwrite the shared placeholder.
	 	BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_top));
	}
	  
	@Override  
	public int getCount() {    
		return arrayProducts.size();
	} 
	  
	@Override  
	public boolean isViewFromObject(View view, Object object) { 
		return view == object;
	}
	   
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {  
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View itemView = inflater.inflate(R.layout.viewpager_item_top, container, false);
	  
		// Final copy so the click listener opens the product shown on this page.
		final int _position = position;
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {	
				
	 			Intent sousCategorieIntent = new Intent(context, DetailsActivity.class);
	 				// False tells DetailsActivity the product did not come from the favourites
	 				// list.
	 				sousCategorieIntent.putExtra("extra_is_from_fav", false);
				
				Bundle b = new Bundle();
				// The whole product travels in the extras.
				b.putSerializable("extra_prod_to_show", arrayProducts.get(_position));
		 		sousCategorieIntent.putExtras(b);
						 	
	 			context.startActivity(sousCategorieIntent); 	    			
	 		}
		});
		
		TextView txtName = (TextView) itemView.findViewById(R.id.txt_name);
		TextView txtPrixPromo = (TextView) itemView.findViewById(R.id.txt_prix_promo);
		TextView txtPrix = (TextView) itemView.findViewById(R.id.txt_prix);		
		
		txtName.setText(arrayProducts.get(position).getName());
		txtPrixPromo.setText(arrayProducts.get(position).getPrixPromo()+" DT");
		
		// ORing in the strike-through flag keeps any existing paint flags, as in the product list
		// rows.
		txtPrix.setPaintFlags(txtPrix.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);	
		txtPrix.setText(arrayProducts.get(position).getPrix()+" DT");
		
		// Defining des layouts, images...
		int width = (int)context.getResources().getDimension(R.dimen.width_img_top);
		int height = (int)context.getResources().getDimension(R.dimen.height_img_top);
		
		// Uses the second thumbnail path, unlike the list rows, and builds the URL even when the
		// default photo name is empty, since there is no emptiness check here.
		String url = context.getResources().getString(R.string.LINK_DOMAIN) + arrayProducts.get(position).getPathThumb2()+"/"+arrayProducts.get(position).getPhotoDefault();		  
		 
		ImageView imgTop = (ImageView) itemView.findViewById(R.id.img_top);
		BitmapManager.INSTANCE.loadBitmap(url, imgTop, width, height);
	 	
		// The view must be added before it is returned so the pager can display it and later
		// remove it in destroyItem.
		container.addView(itemView);
	 
		return itemView;
	}
	    
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {         
		container.removeView((View) object);
	} 
	
}
