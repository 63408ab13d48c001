/*
 * Hosts a scrollable tab bar with four tabs, each launching its own activity. Selecting tab index
 * 3 reloads the favourites list so it reflects changes made elsewhere. Garbage collection is
 * requested on pause, and destroying the tab host ends the app process.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.widget.scrolltabbar.ScrollableTabActivity;

public class SoldesPromosTabBar extends ScrollableTabActivity {
    private class SliderBarActivityDelegateImpl extends SliderBarActivityDelegate {
        @Override
        protected void onTabChanged(int tabIndex) {
        	switch (tabIndex) {
			case 3:
				// The static call depends on FavorisActivity.onCreate having already set the
				// static fields it uses.
				FavorisActivity.loadProductsFavoris();
				break;

			default:
				break;
			}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDelegate(new SliderBarActivityDelegateImpl());
        setDefaultShade(0, 5);

        // Create content Intents
        Intent top = new Intent(this, TopActivity.class);
        Intent categorie = new Intent(this, CategorieActivity.class);
        Intent rechercher = new Intent(this, RechercheActivity.class);
        Intent favori = new Intent(this, FavorisActivity.class);

        // Add tabs to bar
        addTab("Top10", R.drawable.top, top);
        addTab("Catégories", R.drawable.categories, categorie);
        addTab("Recherche", R.drawable.chercher, rechercher);
        addTab("Favoris", R.drawable.favoris, favori);

        // Called after every addTab, so the tab bar is built with all four tabs.
        commit();
    }
    
    @Override
    public void onPause() {
    	//Java garbage collection
    	System.gc();
    	super.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	//Java garbage collection
    	System.gc();
    	//Kill process
    	android.os.Process.killProcess(android.os.Process.myPid());
    	
    	super.onDestroy();
    }
}
