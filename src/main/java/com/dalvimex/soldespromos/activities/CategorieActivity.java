/*
 * Shows the shared category list as a plain list with a banner ad above it, and opens
 * ListeActivity for the tapped category. The list widget is a pull-to-refresh view with refreshing
 * switched off, so the data is never reloaded here. Whatever is in Constants.LIST_CATEG when the
 * screen is created is what it shows. Analytics tracking follows the activity's visible lifetime
 * through onStart and onStop. The ad view is created in onCreate and released in onDestroy.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.adapter.ListCategoriesAdapter;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class CategorieActivity  extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private ArrayList<Properties> arrayCateg;
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private TextView txtCateg;
    private int position_selected;
    /** Ads fields */
    private MoPubView moPubView;
	private String actionBarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorie_layout);
        context = this;
        // Load Ads
        loadMoPubAd();
       
        // The list, the adapter and onItemClick all read this same shared reference, so the
        // indexes a tap produces match the rows the adapter drew.
        arrayCateg = Constants.LIST_CATEG;
        PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.my_list_view);
        mListView.setAdapter(new ListCategoriesAdapter(context, arrayCateg));
        mListView.setOnItemClickListener(this);
        // Clearing the listener and disabling the mode together stop pull-to-refresh, so the
        // widget behaves like an ordinary list.
        mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        ((TextView) findViewById(R.id.txt_action_bar)).setText(getResources().getString(R.string.action_bar_title));
		findViewById(R.id.txt_action_bar).setVisibility(View.VISIBLE);
    }

	@Override
	protected void onResume() {
		// BitmapManager.INSTANCE is one shared object, and DetailsActivity swaps in its own
		// placeholder. Resetting the placeholder on every resume restores the small list
		// placeholder when the user comes back to this screen.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vide);
		BitmapManager.INSTANCE.setPlaceholder(bmp);
		super.onResume();
	}

	private void loadMoPubAd() {
        // Create a MoPub view that will render ads for our banner ad unit id.
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.adunit_id));
        moPubView.loadAd();
    }
    @Override
    protected void onDestroy() {
        // The banner is released before the activity is torn down, matching the loadAd call made
        // in onCreate.
        moPubView.destroy();
        super.onDestroy();
    }

	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(CategorieActivity.this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(CategorieActivity.this);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // The list view has a header, so list positions are shifted by one
        position_selected = (position > 0) ? position-1 : 0;
		// For example, position 3 maps to index 2. A tap on the header at position 0 also falls
		// back to index 0, the first category.
		Intent intent = new Intent(context, ListeActivity.class);
		// The id and name are sent under these two extra keys so the next screen can load and
		// title the chosen category.
		intent.putExtra("extra_id_categ", arrayCateg.get(position_selected).getIdProp());
		intent.putExtra("extra_name_categ", arrayCateg.get(position_selected).getNameProp());
		context.startActivity(intent);
	}
	
}
