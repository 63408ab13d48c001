/*
 * Shows the splash layout while a worker thread checks the connection, stores the fetched category
 * list in a shared static, and refreshes the locally stored favourite products from the server.
 * The thread records any failure in its noConnection flag. It then posts one Runnable to a Handler
 * created on the UI thread. That Runnable either swaps in the no-connection background or starts
 * the tab bar activity and loads a full-screen ad. The ad listener callbacks call finish, so this
 * activity closes only after the ad is dismissed, fails, or loads without being ready.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.ChecKConnection;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

/**
 * Activity du splash screen
 */
public class SplashScreen extends BaseActivity implements MoPubInterstitial.InterstitialAdListener {

	/**
	 * Keeps this activity so the anonymous thread and Runnable can reach resources and the
	 * database init.
	 */
	private Context context;
	/**
	 * Set lazily on the worker thread from the DataBaseManager singleton, and only on the path
	 * where categories were fetched.
	 */
	private DataBaseManager favManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		context = this;
		
		/** Handler permettant de poster la tache thread CheckConnexionTask UI Thread
		* pour executer l'activité SoldesPromosTabBar
		*/  
		final Handler uiThreadCallback = new Handler();
		/** thread CheckConnexionTask permettant de tester la connexion au serveur http **/    
		Thread CheckConnexionTask = new Thread()
        { 
		     // Starts false and becomes true on any of three failures: the connection check fails,
		     // the category fetch returns null, or the favourites fetch returns null. The posted
		     // Runnable reads it after run has finished writing it.
		     boolean noConnection = false;
			 public void run() 
		     {   
				 // Attaches a message queue to this worker thread, which lets code running on it
				 // create a Handler.
				 Looper.prepare();
				 
				 // Vérification connexion 
		         ChecKConnection ch = new ChecKConnection(SplashScreen.this);
		         
		        // Network fetches happen only when verifierconnexion returns true; otherwise the
		        // thread goes straight to the delayed failure branch.
		        if(ch.verifierconnexion()) {
		        	Constants.LIST_CATEG = new Properties().getCategories(context.getResources().getString(R.string.LINKGETCATEGORY));
				
		        	// Subcategories are reset whenever a new category list is fetched.
		        	Constants.LIST_SUBCATEG = null;	
		        	
		        	if(Constants.LIST_CATEG==null)
		        		noConnection = true;
					else {
						// Load des produits favoris
						if (favManager == null) {
							// init must run before getInstance, which is why both sit inside the
							// null check.
							DataBaseManager.init(context);
							favManager = DataBaseManager.getInstance();
						}
						
						// When this returns null the favourites refresh is skipped and startup
						// still counts as connected.
						String sIds = favManager.getAllIdsFields();
						if (sIds != null) {
							ArrayList<Products> arrayFav = new Products().getProducts(context.getResources().getString(R.string.LINKGETPRODUCT), false, -1, -1, "", -1, -1, sIds);
							if (arrayFav != null) {
								// Stored favourites are replaced only after the fetch returns a
								// list, so a failed fetch leaves the old rows untouched.
								favManager.deleteAllFields();
								favManager.SaveListOfFields(arrayFav);
							}
							else
								noConnection = true;
						}
					}			
		            
		         } else {
		        		/** Interrompt la tache thread CheckConnexionTask pndt une processus de 2 s **/ 
		        	    try {
		 					// Without a connection the thread waits 2000 ms before flagging
		 					// failure, so the splash stays up at least two seconds before the
		 					// no-connection image appears.
		 					sleep(2000);
		 				} catch (InterruptedException e) {
		 					e.printStackTrace();
		 				}    
			        	 
			         noConnection = true;                   
		         }
		         
		        /** Post le Runnable sur le uiThreadCallback Handler **/
		         uiThreadCallback.post(new Runnable() {
		 		    @Override
		 		    public void run() { 
		 		    	
		 		    	// On failure the activity stays open with the no-connection background;
		 		    	// nothing in this class retries.
		 		    	if (noConnection) {
		 		    		LinearLayout layoutSplash = (LinearLayout)findViewById(R.id.layout_splash);
		 		    		layoutSplash.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pas_connexion));
		 		    	
		 		    	} else {     				
		 		    		/** Lancer l'activité SoldesPromosTabBar quand l'interface graphique est affichée **/
			        	 Intent i = new Intent(SplashScreen.this,SoldesPromosTabBar.class);    
			        	 // The tab bar is started before the ad is requested; this activity is not
			        	 // finished here but by the ad callbacks.
			        	 startActivity(i);      
			        	 
			        	// Load interstitial ad
			        	 loadInterstitialAd();			        	 
		 		    	}
		 		    	
		 		    }
		 		});
		         
		     }		         
        };
	CheckConnexionTask.start(); 
	
	}
	
	/**
	 * Created only on the success path and null otherwise, which onDestroy checks.
	 */
	private MoPubInterstitial mInterstitial;
	
	private void loadInterstitialAd() {
		mInterstitial = new MoPubInterstitial(this, getString(R.string.adunit_full_id));
		mInterstitial.setInterstitialAdListener(this);
		mInterstitial.load();		
	}
	
	@Override
	protected void onDestroy() {
		if (mInterstitial != null) mInterstitial.destroy();
	
		super.onDestroy();
	}
	
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		finish();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		finish();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// A loaded ad that reports not ready would otherwise leave the splash open, so finish is
		// called instead.
		if (interstitial.isReady()) mInterstitial.show();
		else finish();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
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
