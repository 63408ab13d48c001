/*
 * List adapter for product rows. Each row shows the name, the offer validity, the original price
 * struck through, the promo price with a " DT" suffix, and a thumbnail when a default photo
 * exists. The thumbnail URL is built from LINK_DOMAIN, the first thumbnail path and the photo
 * name, and is loaded through BitmapManager with the detail placeholder set in the constructor.
 */
package com.dalvimex.soldespromos.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;

import java.util.ArrayList;

public class ListProductsAdapter extends BaseAdapter{
	
	private ArrayList<Products> arrayProducts;
	private Context context;	 
	/**
	 * Static and shared across instances; each construction replaces it.
	 */
	private static LayoutInflater inflater=null;
	
	public ListProductsAdapter(Context _context, ArrayList<Products> _arrayProducts) {
	 	
	 	context = _context;	       
	  	inflater = (LayoutInflater)context
	 		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	
	  	arrayProducts = _arrayProducts;  	
	  	
	  	BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_detail_defaut));		  	
	  	
	}
	 
	 
	@Override
	public int getCount() {
		 return arrayProducts.size();
	}	 
	 
	@Override
	public Object getItem(int position) {
	 	return arrayProducts.get(position);
	}
	 
	@Override
	public long getItemId(int position) {
	 	return arrayProducts.get(position).getIdProd();
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		View v = inflater.inflate(R.layout.cell_product, parent, false);
	 
		// Out-of-range positions return the inflated row unfilled.
		if (position < arrayProducts.size()){
			
			String linkPhoto = "";
			
			TextView txt= (TextView) v.findViewById(R.id.name_prod);
			txt.setText(arrayProducts.get(position).getName());
			
			// Skips the validity line only when the value is the four-letter text "null". An
			// actual null reference fails equals and is still passed to setText.
			if (!"null".equals(arrayProducts.get(position).getValiditeOffre())){
				txt= (TextView) v.findViewById(R.id.validity_prod);				
				txt.setText(arrayProducts.get(position).getValiditeOffre());					
			}
			
			txt= (TextView) v.findViewById(R.id.prix_prod);
			// ORing the strike-through flag keeps whatever paint flags the layout already set.
			txt.setPaintFlags(txt.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);		
			// For example, a price of 120 is shown as "120 DT".
			txt.setText(arrayProducts.get(position).getPrix()+" DT");
			
			txt= (TextView) v.findViewById(R.id.prix_promo_prod);
			txt.setText(arrayProducts.get(position).getPrixPromo()+" DT");		
			
			// With no default photo the image view keeps its layout content and BitmapManager is
			// not called.
			if (!Functions.isStringEmpty(arrayProducts.get(position).getPhotoDefault())) {
				
				int width = (int)context.getResources().getDimension(R.dimen.width_img);
				int height = (int)context.getResources().getDimension(R.dimen.height_img);
			
				// Builds domain + thumbnail path + "/" + photo name; only the slash between path
				// and file name is added here.
				linkPhoto = context.getResources().getString(R.string.LINK_DOMAIN) + arrayProducts.get(position).getPathThumb1()+"/"+arrayProducts.get(position).getPhotoDefault();
						
				ImageView img = (ImageView)v.findViewById(R.id.ph_prod);
				BitmapManager.INSTANCE.loadBitmap(linkPhoto, img, width, height);	
	 		}
		 
	  	}
	 
	  	return v;
	 	
	}
	   
}
