/*
 * Shows the favourite products stored in the local database as a list that cannot be pulled to
 * refresh. Tapping a row opens DetailsActivity with that product and a true "from favourites"
 * flag. If the details screen returns the delete result, the row is dropped from the list.
 * loadProductsFavoris is static and works only on static fields (context, list view, adapter,
 * product list), so it can be called from the tab bar. It depends on onCreate having set those
 * fields first.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.adapter.ListProductsAdapter;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.dalvimex.soldespromos.utils.ProgressTraitment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class FavorisActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Created on the first load and then reused, because the field is static and shared by every
	 * load and every instance.
	 */
	private static DataBaseManager favManager;
	private static ArrayList<Products> arrayProducts;
	
	private static PullToRefreshListView mListView;
	private static ListProductsAdapter mAdapter;
	
	private int position_selected;
	private static Context context;

	//AD View
    private MoPubView moPubView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Indicate the layout to use
        setContentView(R.layout.listview_layout);
        
        // Static copy of this activity, read by the static loadProductsFavoris and by
        // setPlaceHolder.
        context = this;
        
        //Load MoPub ad
 		loadMoPubAd();
        
        //Masquer la recherche et afficher le titre de la page
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        findViewById(R.id.txt_action_bar).setVisibility(View.VISIBLE);
        
        mListView = (PullToRefreshListView) findViewById(R.id.my_list_view);
        // Removing the listener and disabling the mode stops the list from being pulled, so
        // favourites reload only through loadProductsFavoris.
        mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        
        //Charger les produits favoris
        loadProductsFavoris();
	}
	
	public static void loadProductsFavoris(){
		
		// The code relies on onLoadStarted filling arrayProducts before onLoadFinished reads it.
		new ProgressTraitment(context){

			@Override
			public void onLoadFinished() {
				// A null result leaves the current adapter and rows as they are.
				if(arrayProducts != null){
					//Afficher les produits dans le listview
					mAdapter = new ListProductsAdapter(context, arrayProducts);
					mListView.setAdapter(mAdapter);
				}
			}

			@Override
			public void onLoadStarted() {
				//Charger les produits favoris depuis la database
				if(favManager == null){
					DataBaseManager.init(context);
	        		favManager = DataBaseManager.getInstance();
				}
				// The result replaces the static list that onItemClick and onActivityResult index
				// into, so those indexes always refer to the latest load.
				arrayProducts = (ArrayList<Products>) favManager.getAllFields();
			}
		}.DoTraitemnt("", "");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are treated as one above the array index: position 3 gives index 2, and
		// position 0 is clamped to 0.
		position_selected = (position > 0 ? position - 1 : 0);
		
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("extra_is_from_fav", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_prod_to_show", arrayProducts.get(position_selected));
		intent.putExtras(bundle);
		// The request code lets onActivityResult tell this return apart from any other.
		startActivityForResult(intent, Constants.REQUEST_FAVORIS_TO_DETAIL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A delete in the details screen removes the opened product from the list. position_selected
		// must still hold the index set in onItemClick.
		if((requestCode == Constants.REQUEST_FAVORIS_TO_DETAIL) && (resultCode == Constants.RESULT_DETAIL_TO_FAVORIS)){
			arrayProducts.remove(position_selected);
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The shared BitmapManager placeholder is set again on every resume, because other
		// activities also set it.
		this.setPlaceHolder();
		super.onResume();
	}
	
	
	private void setPlaceHolder(){
	    Bitmap placeHolder = BitmapFactory.decodeResource(context.getResources(),
	                                                       R.drawable.img_detail_defaut);
	    BitmapManager.INSTANCE.setPlaceholder(placeHolder);
	}
	
	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.adunit_id));
        moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity is torn down.
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the analytics session started in onStart, so the two calls stay paired.
		stopGoogleAnalytics(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(this);
	}
}
