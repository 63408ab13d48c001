/*
 * Builds a full-screen pager over the URL array from the intent, with one ImageView page per URL.
 * Each page is filled through the shared BitmapManager at the screen's size, and the pager creates
 * and drops pages as the user swipes.
 */
package com.dalvimex.soldespromos.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.utils.BitmapManager;

/**
 * Shows the product's photos (extra "extra_urls_gallery") one after the other in a pager.
 */
public class GalleryUrlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because getCount reads the array's length.
		final String[] urls = getIntent().getStringArrayExtra("extra_urls_gallery");
		final int width = Functions.getWidhtScreen(this);
		final int height = Functions.getHeightScreen(this);
		// Set before any page loads, because loadBitmap shows whatever placeholder is current at
		// each call. The singleton also keeps it for later callers.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.img_detail_defaut));
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, so this identity check is all the
				// pager needs.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryUrlActivity.this);
				// The screen's width and height bound the scaled size. The view shows the
				// placeholder until the worker's image arrives.
				BitmapManager.INSTANCE.loadBitmap(urls[position], image, width, height);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with instantiateItem's addView, so the container holds only the pages the
				// pager keeps alive.
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
