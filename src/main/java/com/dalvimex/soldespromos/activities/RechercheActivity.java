/*
 * Search form that collects a keyword, a category, an optional subcategory and a maximum price
 * from a seek bar, then opens ListeActivity with them as extras. Categories come from the shared
 * Constants.LIST_CATEG. Subcategories are fetched per category into the shared
 * Constants.LIST_SUBCATEG, which ListeActivity reads as well. saveCateg and saveSousCateg hold the
 * picked wheel indexes, with -1 meaning nothing picked, and precedSaveCateg detects a category
 * change. If the user validates before subcategories are loaded, they are fetched and the list
 * opens without a subcategory.
 */
package com.dalvimex.soldespromos.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.MyCustomDialog;
import com.dalvimex.soldespromos.utils.MyToast;
import com.dalvimex.soldespromos.utils.ProgressTraitment;
import com.mopub.mobileads.MoPubView;

public class RechercheActivity extends BaseActivity {
	
	private Context context;
	private EditText editKeyword;
	private TextView txtCateg;
	private TextView txtSousCateg;
	private TextView txtPrixMax;
	private SeekBar seekPrixMax;
	
	/**
	 * Last confirmed category index, compared with a new pick to tell whether the subcategory must
	 * be cleared.
	 */
	private int precedSaveCateg = -1;
	private int saveCateg = -1;
	private int saveSousCateg = -1;
	
	//AD View
	private MoPubView moPubView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Indicate the layout to use
        setContentView(R.layout.search_layout);
        
        context = this;

        findViewById(R.id.txt_action_bar).setVisibility(View.VISIBLE);
        
        loadMoPubAd();
        
        initViews();
	}
	
	private void initViews(){
		editKeyword = (EditText) findViewById(R.id.edit_keyword);
		txtCateg = (TextView) findViewById(R.id.txt_categ);
		txtSousCateg = (TextView) findViewById(R.id.txt_sous_categ);
		txtPrixMax = (TextView) findViewById(R.id.txt_prix_max);
		seekPrixMax = (SeekBar) findViewById(R.id.seek_prix_max);
		
		seekPrixMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label is rebuilt on each change from the format string and the current
				// progress value.
				txtPrixMax.setText(String.format(getString(R.string.recherche_prix_max), progress));
			}
		});
	}
	
	public void showCategories(View view){
		
		MyCustomDialog dialog = new MyCustomDialog(context) {
			
			@Override
			public void onOk() {
				saveCateg = wheel.getCurrentItem();
				
				// Picking the same category keeps the subcategory. Picking a different one clears
				// the index, the label and the shared list, so the next opening fetches that
				// category's subcategories.
				if(saveCateg != precedSaveCateg){
					precedSaveCateg = saveCateg;
					txtCateg.setText(Constants.LIST_CATEG.get(saveCateg).getNameProp());
					
					saveSousCateg = -1;
					txtSousCateg.setText("");
					Constants.LIST_SUBCATEG = null;
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		
		dialog.getPicker(Constants.LIST_CATEG, saveCateg, getString(R.string.categories),
				getString(R.string.btn_valider), getString(R.string.btn_annuler));
	}
	
	public void showSousCategories(View view){
		
		// Without a category there is nothing to fetch subcategories for, so only a message is
		// shown.
		if(saveCateg == -1)
			new MyCustomDialog(this) {
				
				@Override
				public void onOk() {}
				@Override
				public void onCancel() {}
			}.showMessage1Button(getString(R.string.choose_categories), getString(R.string.app_name),
					getString(R.string.btn_ok));
		else if((saveSousCateg == -1) || (Constants.LIST_SUBCATEG == null)){
			loadSubCategory(Constants.LIST_CATEG.get(saveCateg).getIdProp(), false);
		}
		else{	
			MyCustomDialog dialog = new MyCustomDialog(context) {
				
				@Override
				public void onOk() {
					saveSousCateg = wheel.getCurrentItem();
					// Index 0 leaves the label blank while still being stored as 0, and any other
					// index shows that entry's name.
					txtSousCateg.setText((saveSousCateg == 0 ? ""
							: Constants.LIST_SUBCATEG.get(saveSousCateg).getNameProp()));
				}
				
				@Override
				public void onCancel() {
					
				}
			};
			
			dialog.getPicker(Constants.LIST_SUBCATEG, saveSousCateg, getString(R.string.sous_categories),
					getString(R.string.btn_valider), getString(R.string.btn_annuler));
		}
	}
	
	private void loadSubCategory(final int idCateg, final boolean goToListe){
		new ProgressTraitment(context){

			@Override
			public void onLoadFinished() {
				// In this branch the list starts with no subcategory extras, so ListeActivity
				// keeps its defaults of -1 for the subcategory id and 0 for its position.
				if(goToListe){
					Intent intent = new Intent(context, ListeActivity.class);
					intent.putExtra("extra_id_categ", Constants.LIST_CATEG.get(saveCateg).getIdProp());
					intent.putExtra("extra_name_categ", Constants.LIST_CATEG.get(saveCateg).getNameProp());
					intent.putExtra("extra_prix_max", seekPrixMax.getProgress());
					intent.putExtra("extra_keyword", editKeyword.getText().toString().trim());
					startActivity(intent);
				}
				else if(Constants.LIST_SUBCATEG != null){
					MyCustomDialog dialog = new MyCustomDialog(context) {
						
						@Override
						public void onOk() {
							saveSousCateg = wheel.getCurrentItem();
							txtSousCateg.setText((saveSousCateg == 0 ? ""
									: Constants.LIST_SUBCATEG.get(saveSousCateg).getNameProp()));
						}
						
						@Override
						public void onCancel() {
							
						}
					};
					
					dialog.getPicker(Constants.LIST_SUBCATEG, saveSousCateg, getString(R.string.sous_categories),
							getString(R.string.btn_valider), getString(R.string.btn_annuler));
				}
				else
					new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
			}

			@Override
			public void onLoadStarted() {
				// The result is stored in the shared static list that both this activity and
				// ListeActivity.showSousCategories read.
				Constants.LIST_SUBCATEG = new Properties().getSousCategories(getString(R.string.LINKGETSUBCATEGORY), idCateg);
			}
		}.DoTraitemnt("", "");
	}
	public void validerRecherche(View view){
		if(saveCateg == -1)
			new MyCustomDialog(this) {
				
				@Override
				public void onOk() {}
				@Override
				public void onCancel() {}
			}.showMessage1Button(getString(R.string.choose_categories), getString(R.string.app_name),
					getString(R.string.btn_ok));
		else if((saveSousCateg == -1) || (Constants.LIST_SUBCATEG == null))
			loadSubCategory(Constants.LIST_CATEG.get(saveCateg).getIdProp(), true);
		else{
			Intent intent = new Intent(context, ListeActivity.class);
			intent.putExtra("extra_id_categ", Constants.LIST_CATEG.get(saveCateg).getIdProp());
			intent.putExtra("extra_name_categ", Constants.LIST_CATEG.get(saveCateg).getNameProp());
			// Passing both the subcategory id and its wheel position lets ListeActivity reopen its
			// picker at the same entry.
			intent.putExtra("extra_id_subcateg", Constants.LIST_SUBCATEG.get(saveSousCateg).getIdProp());
			intent.putExtra("extra_pos_subcateg", saveSousCateg);
			intent.putExtra("extra_prix_max", seekPrixMax.getProgress());
			intent.putExtra("extra_keyword", editKeyword.getText().toString().trim());
			startActivity(intent);
		}
	}
	
	public void reinitialiser(View view){
		editKeyword.setText("");
		txtCateg.setText("");
		txtSousCateg.setText("");
		txtPrixMax.setText(getString(R.string.recherche_prix_max_init));
		// Sets the seek bar back to 5000 and shows the initial label text instead of a formatted
		// value.
		seekPrixMax.setProgress(5000);
		
		// Resetting precedSaveCateg to -1 makes any next category pick count as a change, which
		// clears the shared subcategory list.
		precedSaveCateg = -1;
		saveCateg = -1;
		saveSousCateg = -1;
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
		// Stops the analytics session started in onStart.
		stopGoogleAnalytics(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(this);
	}
}
