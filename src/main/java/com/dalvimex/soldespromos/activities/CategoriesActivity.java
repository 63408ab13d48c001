/*
 * Shows the shared category list as swipeable pages, with a text label above them that always
 * names the current page. If the list is null or empty, the label is hidden and a short error
 * toast appears instead of the pager. As in the other screens, the banner ad lives from onCreate
 * to onDestroy, and analytics follows onStart and onStop.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.adapter.CategoriesPagerAdapter;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.dalvimex.soldespromos.utils.MyToast;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class CategoriesActivity extends BaseActivity  {
    private Context context;
    private ArrayList<Properties> arrayCateg;
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private TextView txtCateg;
    /** Ads fields */
    private MoPubView moPubView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        context = this;
        // Load Ads
        loadMoPubAd();
       
        arrayCateg = Constants.LIST_CATEG;
        txtCateg = (TextView) findViewById(R.id.txt_categ);
        // When the list is null or empty, no adapter is attached, so the page listener below never
        // runs against a list it could index.
        if(arrayCateg != null && arrayCateg.size() > 0) {
        	viewPager = (ViewPager) findViewById(R.id.pager);
        	adapter = new CategoriesPagerAdapter(arrayCateg, context);
            viewPager.setAdapter(adapter);
            // The listener below only reacts to later page changes, so the label for the first
            // page is set here.
            txtCateg.setText(arrayCateg.get(0).getNameProp());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        		
        		@Override
        		public void onPageSelected(int position) {
        			// The adapter was built from this same list, so a page position indexes it
        			// directly. For example, page 2 shows the name of arrayCateg.get(2).
        			txtCateg.setText(arrayCateg.get(position).getNameProp());
        			
        		}
        		
        		@Override
        		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        			
        		}
        		
        		@Override
        		public void onPageScrollStateChanged(int state) {
        			
        		}
        	});
        } else {
        	txtCateg.setVisibility(View.GONE);
        	new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
        }
    }

	@Override
    protected void onResume() {
		// The placeholder is set again on every resume because DetailsActivity puts a different
		// image into the same shared BitmapManager.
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
        // Releases the banner view that loadMoPubAd created in onCreate.
        moPubView.destroy();
        super.onDestroy();
    }

	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(CategoriesActivity.this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(CategoriesActivity.this);		
	}
}
