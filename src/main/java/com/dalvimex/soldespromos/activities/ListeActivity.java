/*
 * Fetches products page by page from a remote link, filtered by category, subcategory, keyword and
 * maximum price. Those filters arrive as intent extras, and the results are shown in a
 * pull-to-refresh list. The page field drives paging: onRefresh increments it before loading,
 * searchKeywords and a new subcategory reset it to 1, and a failed load rolls it back. Each loaded
 * page is checked against the page size to decide whether pulling from the end stays enabled.
 * Tapping a row opens DetailsActivity for that product.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.adapter.ListProductsAdapter;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.dalvimex.soldespromos.utils.MyCustomDialog;
import com.dalvimex.soldespromos.utils.MyToast;
import com.dalvimex.soldespromos.utils.ProgressTraitment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class ListeActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private Context context;
	private PullToRefreshListView mListView;
	private ListProductsAdapter mAdapter;
	private ArrayList<Products> arrayProducts;
	
	/**
	 * A page with fewer than 30 products is taken as the last one.
	 */
	private final int NB_PRODUCT_IN_PAGE = 30;
	private int page = 1;
	
	/**
	 * The filter defaults below are kept when the intent has no extras, and getProducts receives
	 * them unchanged.
	 */
	private int idCateg = -1;
	private String nameCateg = "";
	private int posSousCateg = 0;
	private int idSousCateg = -1;
	private String keyword = null;
	private int prixMax = -1;
	private int position_selected;

	//AD View
    private MoPubView moPubView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Indicate the layout to use
        setContentView(R.layout.listview_layout);
        
        context = this;
        
        //Load MoPub ad
 		loadMoPubAd();
        
        mListView = (PullToRefreshListView) findViewById(R.id.my_list_view);
        
        //Indicate text for Pull-To-Refresh
        mListView.setPullLabel(getString(R.string.my_pull_to_refresh_pull_label));
        mListView.setReleaseLabel(getString(R.string.my_pull_to_refresh_release_label));
        mListView.setRefreshingLabel(getString(R.string.my_pull_to_refresh_refreshing_label));
        
        mListView.setOnItemClickListener(this);

        //Get categories parameters
        if(getIntent().getExtras() != null){
        	idCateg = getIntent().getExtras().getInt("extra_id_categ", -1);
        	nameCateg = getIntent().getExtras().getString("extra_name_categ");
        	
        	// Default 0 keeps showSousCategories usable even when no subcategory position was
        	// passed in.
        	posSousCateg = getIntent().getExtras().getInt("extra_pos_subcateg", 0);
        	idSousCateg = getIntent().getExtras().getInt("extra_id_subcateg", -1);
        	keyword = getIntent().getExtras().getString("extra_keyword");
        	prixMax = getIntent().getExtras().getInt("extra_prix_max", -1);
        	
        	// The search field is prefilled with the keyword, because onLoadStarted reads the
        	// keyword back from this field.
        	if(!Functions.isStringEmpty(keyword)){
        		((EditText)findViewById(R.id.edit_keyword)).setText(keyword);
        	}
        	
        	if(!Functions.isStringEmpty(nameCateg)){
        		((TextView)findViewById(R.id.txt_action_bar)).setText(nameCateg);
        		findViewById(R.id.txt_action_bar).setVisibility(View.VISIBLE);
        	}
        }
        
        loadProducts();
	}
	
	private void loadProducts(){
		new ProgressTraitment(context){
			
			// Held in the anonymous instance so that onLoadFinished sees what onLoadStarted
			// fetched.
			ArrayList<Products> tempProducts;

			@Override
			public void onLoadFinished() {
				// Completing the refresh first clears the pull indicator on every outcome,
				// including errors.
				mListView.onRefreshComplete();
				
				if((tempProducts != null) && (tempProducts.size() > 0)){
					//Limite de page de pagination
					if(tempProducts.size() < NB_PRODUCT_IN_PAGE){
						mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					else{
						mListView.setOnRefreshListener(ListeActivity.this);
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					
					// Page 1 replaces the list and its adapter. Later pages are appended to the
					// same list, and notifyDataSetChanged keeps the rows already shown.
					if(page == 1){//Tout nouveau
						arrayProducts = tempProducts;
						
						mAdapter = new ListProductsAdapter(context, arrayProducts);
						mListView.setAdapter(mAdapter);
					}
					else{
						//Ajouter
						for(int i = 0; i < tempProducts.size(); i++)
							arrayProducts.add(tempProducts.get(i));
						
						//Rafraichir la listview
						mAdapter.notifyDataSetChanged();
					}
				}
				//Zero resultat
				else if((tempProducts != null) && (tempProducts.size() == 0)){
					// An empty page 1 replaces the list with the empty one. An empty later page
					// keeps the earlier rows and only ends paging.
					if(page == 1)//Tout nouveau
						arrayProducts = tempProducts;
					
					mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					
					//Afficher ''aucune resultat''
					if((arrayProducts != null) && (arrayProducts.size() == 0)){
						// The message and the cleared adapter appear only when the whole list is
						// empty, so an empty later page shows no message.
						mListView.setAdapter(null);
						new MyToast(context, getString(R.string.no_products), Toast.LENGTH_SHORT);
					}
				}
				else{
					// On a failed load, stepping back lets the next pull ask for the same page
					// again. Example: a pull from page 2 fails on page 3, page returns to 2, and
					// the next pull requests 3 again.
					if(page > 1)//Pour permettre de recharger
						page = page-1;
					
					new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onLoadStarted() {
				// The keyword is re-read from the field on every load, so typed text replaces the
				// keyword from the extras.
				keyword = ((EditText)findViewById(R.id.edit_keyword)).getText().toString().trim();
				
				tempProducts = new Products().getProducts(getString(R.string.LINKGETPRODUCT), false, idCateg, idSousCateg, keyword, prixMax, page, "");
			}	
		}.DoTraitemnt("", "");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same offset as the list positions: position 1 maps to index 0.
		position_selected = (position > 0 ? position - 1 : 0);
		
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("extra_is_from_fav", false);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_prod_to_show", arrayProducts.get(position_selected));
		intent.putExtras(bundle);
		// Started without a result request, so this list never removes rows after the details
		// screen closes.
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incrementing before the load makes the request ask for the next page, and a failure
		// undoes it.
		page++;
		loadProducts();
	}
	
	/**
	 * Its public (View) signature fits an XML onClick handler. Starting again at page 1 replaces
	 * the list with the fresh results.
	 */
	public void searchKeywords(View view){
		page = 1;
		loadProducts();
	}
	
	public void showSousCategories(View view){
		// The picker opens only when a subcategory position is set and the shared subcategory list
		// exists, such as the one RechercheActivity loads.
		if((posSousCateg != -1) && (Constants.LIST_SUBCATEG != null)){
			
			MyCustomDialog myCustomDialog = new MyCustomDialog(context) {
				
				@Override
				public void onOk() {
					// The chosen wheel index becomes the stored position, and the id is read from
					// the same shared list before reloading from page 1.
					posSousCateg = wheel.getCurrentItem();
					idSousCateg = Constants.LIST_SUBCATEG.get(posSousCateg).getIdProp();
					
					page = 1;
					loadProducts();
				}
				
				@Override
				public void onCancel() {
					
				}
			};
			
			myCustomDialog.getPicker(Constants.LIST_SUBCATEG, posSousCateg, getString(R.string.sous_categories),
					getString(R.string.btn_valider), getString(R.string.btn_annuler));
		}
	}
	
	@Override
	protected void onResume() {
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
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(this);
	}
}
