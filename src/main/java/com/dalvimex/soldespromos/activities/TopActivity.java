/*
 * Home screen that shows the top products in a swipeable pager with a circle indicator, shows a
 * MoPub banner, and registers the device for GCM push. onCreate runs three steps in order: the
 * banner load, the GCM registration, then the product load. The product load goes through
 * ProgressTraitment: onLoadStarted fills arrayProd and onLoadFinished builds the pager from it.
 * Registration with the app server runs in an AsyncTask whose reference is kept so onDestroy can
 * cancel it.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.adapter.ProductsPagerAdapter;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.gcm.GCMManager;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.dalvimex.soldespromos.utils.MyToast;
import com.dalvimex.soldespromos.utils.ProgressTraitment;
import com.google.android.gcm.GCMRegistrar;
import com.mopub.mobileads.MoPubView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Activity du Top
 */
public class TopActivity extends BaseActivity {

    private PagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Written by onLoadStarted and read by onLoadFinished. Null means the fetch failed and an
     * empty list means there are no products; each case shows its own toast.
     */
    private ArrayList<Products> arrayProd;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_layout);

        context = this;

        // Action bar
        findViewById(R.id.txt_action_bar).setVisibility(View.VISIBLE);

        // MoPub ad banner
        loadMoPubAd();

        // register GCM
        registerGCMClient();

        // Load des produits top
        loadTopProducts();
    }

    private void loadTopProducts() {

        new ProgressTraitment(context) {

            @Override
            public void onLoadStarted() {
                // Uses the same product endpoint as the favourites refresh, but with true as the
                // boolean argument and an empty id string.
                arrayProd = new Products().getProducts(context.getResources().getString(R.string.LINKGETPRODUCT), true, -1, -1, "", -1, -1, "");
            }

            @Override
            public void onLoadFinished() {

                // The null and empty cases are checked separately so the user sees a loading error
                // rather than "no products" when the fetch failed.
                if (arrayProd != null) {
                    if (arrayProd.size() > 0) {
                        // Preparation du viewPager
                        viewPager = (ViewPager) findViewById(R.id.pager);
                        adapter = new ProductsPagerAdapter(arrayProd, context);
                        // The adapter and indicator are only wired when at least one product
                        // exists, so the pager stays empty in both failure cases.
                        viewPager.setAdapter(adapter);

                        // Preparation du CirclePageIndicator
                        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
                        circleIndicator.setViewPager(viewPager);
                    } else
                        new MyToast(context, getString(R.string.no_products), Toast.LENGTH_SHORT);
                } else
                    new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
            }

        }.DoTraitemnt("", "");

    }

    @Override
    protected void onResume() {
        // The list and category adapters replace the placeholder on the same shared singleton, so
        // it is reset to the top image each time this screen resumes.
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_top));
        super.onResume();
    }

    // MOPUB
    private MoPubView moPubView;

    private void loadMoPubAd() {
        // Look up the AdView as a resource and load a request.
        moPubView = (MoPubView) this.findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.adunit_id));
        moPubView.loadAd();
    }

    /**
     * moPubView is always assigned in onCreate by loadMoPubAd, so it is destroyed without a null
     * check.
     */
    @Override
    protected void onDestroy() {
        // Destroy the MoPubView.
        moPubView.destroy();

        // Non-null only while registration runs, since onPostExecute clears it; cancel(true)
        // interrupts a task that is still working.
        if (mGCMRegisterTask != null)
            mGCMRegisterTask.cancel(true);

        super.onDestroy();
    }

    // GCM push notifications
    private AsyncTask<Void, Void, Void> mGCMRegisterTask;

    /**
     * Handles three cases. With an empty regId it asks GCM to register using the sender id. With a
     * regId the app server does not know, a background task sends the device UID and regId through
     * GCMManager. With both already registered it does nothing.
     */
    private void registerGCMClient() {

        // Device can be verified
        GCMRegistrar.checkDevice(this);
        // Register application on GCM servers asynchronously
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (TextUtils.isEmpty(regId)) {
            // Automatically registers application on startup.
            GCMRegistrar.register(this, getString(R.string.sender_id));
        } else if (!GCMRegistrar.isRegisteredOnServer(this)) {

            mGCMRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    boolean registered = GCMManager.register(TopActivity.this, Functions.getUIDDevice(TopActivity.this), regId);
                    // Registration with the app server failed, so
                    // unregister the device from GCM.
                    if (!registered)
                        GCMRegistrar.unregister(TopActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mGCMRegisterTask = null;
                }

            };
            // The three nulls fill the Void varargs parameter, which doInBackground ignores.
            mGCMRegisterTask.execute(null, null, null);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Google Analytics
        this.stopGoogleAnalytics(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Google Analytics
        this.startGoogleAnalytics(this);
    }

}
