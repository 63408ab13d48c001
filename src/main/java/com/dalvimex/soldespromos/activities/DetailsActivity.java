/*
 * Shows one product's full details: the image, both prices, a description in a WebView, and
 * contact rows. It also offers favourites, sharing, a gallery, calling and e-mail. The product
 * arrives in one of two ways. It is either a serialized extra, or a push id that is fetched in the
 * background before the views are filled. Without extras, or with a push flag but no id, the
 * screen closes at once. Removing a favourite sets a result code and finishes the screen, so the
 * list that opened it can tell something changed.
 */
package com.dalvimex.soldespromos.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.soldespromos.R;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.dalvimex.soldespromos.utils.MyCustomDialog;
import com.dalvimex.soldespromos.utils.MyToast;
import com.dalvimex.soldespromos.utils.ProgressTraitment;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class DetailsActivity extends BaseActivity {

	private Context context;
	private Products prodToShow;
	private DataBaseManager favManager;
	/**
	 * This flag is true when the screen was opened from the favourites list. In that case the add
	 * button is swapped for a delete button.
	 */
	private boolean isFromFav = false;
	/** Ads fields */
	private MoPubView moPubView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_layout);
		context = this;
		// Load Ads
		loadMoPubAd();

		if (getIntent().getExtras() != null) {
			isFromFav = getIntent().getExtras().getBoolean("extra_is_from_fav",
					false);
			// On the push path, initViews runs only after loadProductPush has fetched the product.
			// On the other path it runs at once.
			if (getIntent().getExtras().getBoolean("extra_is_from_push", false)) {
				if (!Functions.isStringEmpty(getIntent().getExtras().getString(
						"extra_id_push_to_detail"))) {
					loadProductPush(getIntent().getExtras().getString(
							"extra_id_push_to_detail"));
				} else {
					finish();
				}

			} else {
				prodToShow = (Products) getIntent().getExtras()
						.getSerializable("extra_prod_to_show");
				initViews();
			}
		} else {
			finish();
		}
	}

	/**
	 * This method needs prodToShow to be non-null. Every optional field that is empty hides its
	 * whole row, so no blank labels are left on screen.
	 */
	private void initViews() {
		findViewById(R.id.layout_icones_action_bar).setVisibility(View.VISIBLE);
		if (isFromFav) {
			findViewById(R.id.btn_favoris).setVisibility(View.GONE);
			findViewById(R.id.btn_sup_favoris).setVisibility(View.VISIBLE);
		}
		// The detail placeholder replaces the one the list screens set. Those screens put their
		// own back in their onResume.
		if (!Functions.isStringEmpty(prodToShow.getPhotoDefault())) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_detail_defaut);
			BitmapManager.INSTANCE.setPlaceholder(bmp);
			int width = (int) context.getResources().getDimension(
					R.dimen.width_img);
			int height = (int) context.getResources().getDimension(
					R.dimen.height_img);
			// The thumbnail URL is built as LINK_DOMAIN + pathThumb1 + "/" + photoDefault. For
			// example, a path of "t" and a photo of "a.jpg" give LINK_DOMAIN + "t/a.jpg".
			String url = context.getResources().getString(R.string.LINK_DOMAIN)
					+ prodToShow.getPathThumb1()
					+ "/"
					+ prodToShow.getPhotoDefault();
			BitmapManager.INSTANCE.loadBitmap(url,
					(ImageView) findViewById(R.id.img_detail), width, height);
		} else {
			// When there is no default photo, the control that opens the gallery is hidden.
			findViewById(R.id.img_show_detail).setVisibility(View.GONE);
		}
		TextView txt = (TextView) findViewById(R.id.txt_prix);
		// ORing in the strike-through flag crosses out the original price and keeps the view's
		// other paint flags. The promo price below is shown without it.
		txt.setPaintFlags(txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txt.setText(prodToShow.getPrix() + " DT");
		((TextView) findViewById(R.id.txt_prix_promo)).setText(prodToShow
				.getPrixPromo() + " DT");
		((TextView) findViewById(R.id.txt_name)).setText(prodToShow.getName());
		// The WebView is filled only when there is a description. Otherwise it keeps whatever the
		// layout gives it.
		if (!Functions.isStringEmpty(prodToShow.getDescription())) {
			bindWebView(prodToShow.getDescription());
		}
		if (!Functions.isStringEmpty(prodToShow.getCateg())) {
			((TextView) findViewById(R.id.txt_categ)).setText(prodToShow
					.getCateg());
		} else {
			findViewById(R.id.row_categ).setVisibility(View.GONE);
		}
		if (!Functions.isStringEmpty(prodToShow.getSousCateg())) {
			((TextView) findViewById(R.id.txt_sous_categ)).setText(prodToShow
					.getSousCateg());
		} else {
			findViewById(R.id.row_sous_categ).setVisibility(View.GONE);
		}
		if (!Functions.isStringEmpty(prodToShow.getValiditeOffre())) {
			((TextView) findViewById(R.id.txt_validite)).setText(prodToShow
					.getValiditeOffre());
		} else {
			findViewById(R.id.row_validite).setVisibility(View.GONE);
		}
		if (!Functions.isStringEmpty(prodToShow.getContactName())) {
			((TextView) findViewById(R.id.txt_contact_name)).setText(prodToShow
					.getContactName());
		} else {
			findViewById(R.id.row_contact_name).setVisibility(View.GONE);
		}
		if (!Functions.isStringEmpty(prodToShow.getTel())) {
			((TextView) findViewById(R.id.txt_tel)).setText(prodToShow.getTel());
		} else {
			findViewById(R.id.row_tel).setVisibility(View.GONE);
		}
		if (!Functions.isStringEmpty(prodToShow.getEmail())) {
			((TextView) findViewById(R.id.txt_email)).setText(prodToShow
					.getEmail());
		} else {
			findViewById(R.id.row_email).setVisibility(View.GONE);
		}
	}

	/**
	 * Like the other public methods that take a View, this one has the signature of a click
	 * handler. Here it offers the product's share link as plain text through a chooser.
	 */
	public void share(View v) {
		Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendMailIntent.setType("text/plain");
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"via l'application \"SOLDES & PROMOS Tunisie\" (GooglePlay & AppStore)");
		sendMailIntent.putExtra(Intent.EXTRA_TEXT,
				prodToShow.getLinkToShare());
		startActivity(Intent.createChooser(sendMailIntent, "Partager avec :"));
	}

	public void addToFavoris(View v) {
		// The database helper is created only on first use. init must run before getInstance so
		// that the instance exists.
		if (favManager == null) {
			DataBaseManager.init(context);
			favManager = DataBaseManager.getInstance();
		}
		// The local lookup by product id decides the flow. A null result means the product is not
		// saved yet, so saving is confirmed first. Any other result only shows an "already a
		// favourite" message.
		Products prod = favManager.getFieldById(prodToShow.getIdProd());
		if (prod == null) {
			MyCustomDialog dialog = new MyCustomDialog(
					DetailsActivity.this) {
				
				@Override
				public void onOk() {
					favManager.SaveField(prodToShow);
				}
				
				@Override
				public void onCancel() {
				}
			};
			dialog.showMessage2Buttons(getString(R.string.save_to_fav),
					getString(R.string.app_name), getString(R.string.btn_oui),
					getString(R.string.btn_non));

		} else {
			MyCustomDialog dialog = new MyCustomDialog(DetailsActivity.this) {
				
				@Override
				public void onOk() {
				}
				
				@Override
				public void onCancel() {
				}
			};
			dialog.showMessage1Button(getString(R.string.deja_fav),
					getString(R.string.app_name), getString(R.string.btn_ok));
		}
	}

	/**
	 * On confirmation, the product is deleted, RESULT_DETAIL_TO_FAVORIS is returned to the caller,
	 * and the screen closes. Cancelling changes nothing.
	 */
	public void deleteFromFavoris(View v) {
		if (favManager == null) {
			DataBaseManager.init(context);
			favManager = DataBaseManager.getInstance();
		}
		MyCustomDialog dialog = new MyCustomDialog(DetailsActivity.this) {
			
			@Override
			public void onOk() {
				favManager.DeleteField(prodToShow);
				DetailsActivity.this.setResult(Constants.RESULT_DETAIL_TO_FAVORIS);
				DetailsActivity.this.finish();				
			}
			
			@Override
			public void onCancel() {
			}
		};
		dialog.showMessage2Buttons(getString(R.string.delete_from_fav),
				getString(R.string.app_name), getString(R.string.btn_oui),
				getString(R.string.btn_non));
	}

	public void segDescription(View v) {
		// setBackground exists only from Jelly Bean on, so older versions use
		// setBackgroundDrawable. The two segment handlers differ only in the drawable they use and
		// in which panel they show.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBgDrawable(
					(LinearLayout) findViewById(R.id.layout_segmented),
					getResources().getDrawable(R.drawable.seg_des));
		} else {
			setBgDrawableVsJB(
					(LinearLayout) findViewById(R.id.layout_segmented),
					getResources().getDrawable(R.drawable.seg_des));
		}
		findViewById(R.id.layout_infos_contacts).setVisibility(View.GONE);
		findViewById(R.id.layout_description).setVisibility(View.VISIBLE);
	}

	public void segInfosContact(View v) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBgDrawable(
					(LinearLayout) findViewById(R.id.layout_segmented),
					getResources().getDrawable(R.drawable.seg_info));
		} else {
			setBgDrawableVsJB(
					(LinearLayout) findViewById(R.id.layout_segmented),
					getResources().getDrawable(R.drawable.seg_info));
		}
		findViewById(R.id.layout_description).setVisibility(View.GONE);
		findViewById(R.id.layout_infos_contacts).setVisibility(View.VISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBgDrawableVsJB(LinearLayout layout, Drawable d) {
		layout.setBackground(d);
	}

	private void setBgDrawable(LinearLayout layout, Drawable d) {
		layout.setBackgroundDrawable(d);
	}

	/**
	 * The gallery uses pathReal, not the thumbnail path. Each of the product's photos becomes one
	 * URL, so three photos give three URLs. When there are no photos, the gallery gets a
	 * one-element array with the default photo.
	 */
	public void showGallery(View v) {
		Intent intent = new Intent(this, GalleryUrlActivity.class);
		// put data in intent
		String[] urls;
		if (prodToShow.getPhotos() != null
				&& prodToShow.getPhotos().length > 0) {
			urls = new String[prodToShow.getPhotos().length];
			for (int i = 0; i < prodToShow.getPhotos().length; i++) {
				urls[i] = context.getResources().getString(
						R.string.LINK_DOMAIN)
						+ prodToShow.getPathReal()
						+ "/"
						+ prodToShow.getPhotos()[i];
			}
		} else {
			urls = new String[1];
			urls[0] = context.getResources().getString(R.string.LINK_DOMAIN)
					+ prodToShow.getPathReal()
					+ "/"
					+ prodToShow.getPhotoDefault();
		}
		intent.putExtra("extra_urls_gallery", urls);
		startActivity(intent);
	}

	public void telContact(View v) {
		// ACTION_CALL dials straight away, without showing the dialer first. The number is trimmed
		// so stray spaces do not end up in the tel: URI.
		Uri uri = Uri.parse("tel:" + prodToShow.getTel().trim());
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(uri);
		startActivity(callIntent);
	}

	public void emailContact(View v) {
		Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Only the recipient is filled in. The chooser then lets the user pick which app sends the
		// message.
		sendMailIntent.setType("application/octet-stream");
		sendMailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { prodToShow.getEmail().trim() });
		startActivity(Intent.createChooser(sendMailIntent,
				"Envoyer un e-mail avec:"));
	}

	/**
	 * The description is inserted as raw HTML into a fixed page. Its script changes the font size
	 * in steps of 2 within 12 to 24 pixels, starting from 16. For example, two enlarges take it to
	 * 20, and an enlarge at 24 stays at 24.
	 */
	public void bindWebView(String description) {
		String pageHTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
				+ " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<HTML xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ " <HEAD>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<script type=\"text/javascript\">var currentSize = 16;var minSize = 12;var maxSize = 24;function AgrandirTaille() {"
				+ "currentSize += 2;currentSize = (currentSize<minSize) ? minSize : ((currentSize>maxSize) ? maxSize : currentSize);"
				+ "document.getElementById(\"content\").style.fontSize = currentSize+'px';}function ReduireTaille() {"
				+ "currentSize = currentSize-2;currentSize = (currentSize<minSize) ? minSize : ((currentSize>maxSize) ? maxSize : currentSize);"
				+ "document.getElementById(\"content\").style.fontSize = currentSize+'px';}"
				+ "function androidResponse() { window.cpjs.sendToAndroid(\"I am being sent to Android.\");}"
				+ "</script>"
				+ "<STYLE type=\"text/css\">"
				+ "html { background:transparent !important; background-color:transparent !important; }"
				+ "BODY { margin:0; padding:0; background:transparent !important; background-color:transparent !important;}"
				+ "p { text-align : justify; font-size:16px; background:transparent !important; background-color:transparent !important;}"
				+ ".conteneur_liste {"
				+ "max-width :100%;"
				+ "position: relative;"
				+ "float: left;"
				+ "height: auto;"
				+ "font-family:Arial, Helvetica, sans-serif;"
				+ "font-size: 16px;"
				+ "text-align: justify;"
				+ "padding:5px;"
				+ "bottommargin: 0; background:transparent !important; background-color:transparent !important; }"
				+ ".conteneur_liste img {"
				+ "max-width : 97%;"
				+ "position:relative;"
				+ "target;"
				+ "float:left;"
				+ "height:auto;"
				+ "padding-left:5px;"
				+ "padding-bottom:10px;"
				+ "margin:0;"
				+ "background:transparent !important; background-color:transparent !important;}"
				+ ".auteur {"
				+ "height:auto;"
				+ "text-align:right;"
				+ "color:black;"
				+ "font-family:bold;"
				+ "padding-bottom:10px;"
				+ "background:transparent !important; background-color:transparent !important;"
				+ "}" + "</STYLE>"
				+ "</HEAD>"
				+ "<BODY>"
				+ "<div class=\"conteneur_liste\" >"
				+ "<p id=\"content\">"
				+ description
				+ "<br>"
				+

				"  </div>" + " </BODY>" + " </HTML>";

		WebView wv = (WebView) findViewById(R.id.webview);
		wv.setScrollContainer(false);
		wv.setBackgroundColor(Color.WHITE);
		WebSettings webSettings = wv.getSettings();
		// JavaScript is turned on so the page's font-size functions can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		// With a null base URL and inline data, the page is drawn from the string itself, and any
		// images in the description load by their own absolute URLs.
		wv.loadDataWithBaseURL(null, pageHTML, "text/html", "UTF-8", null);
	}

	private void loadMoPubAd() {
		// Create a MoPub view that will render ads for our banner ad unit id.
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		moPubView.destroy();
		super.onDestroy();
	}

	/**
	 * On the push path, the product is fetched with the pushed id as the only varying argument,
	 * and the first product returned is shown. If the result is null or empty, the user gets an
	 * error toast and the screen closes.
	 */
	private void loadProductPush(final String idPush) {
		new ProgressTraitment(context) {

			ArrayList<Products> tempProducts;

			@Override
			public void onLoadStarted() {
				tempProducts = new Products().getProducts(
						DetailsActivity.this.getString(R.string.LINKGETPRODUCT), false, -1, -1, "",
						-1, -1, idPush);
			}

			@Override
			public void onLoadFinished() {
				// A null result and an empty result are handled the same way, so initViews never
				// runs without a product.
				if (tempProducts != null && tempProducts.size() > 0) {
					prodToShow = tempProducts.get(0);
					initViews();
				} else {
					new MyToast(DetailsActivity.this.context,
							DetailsActivity.this.getString(R.string.error_loading),
							Toast.LENGTH_SHORT);
					DetailsActivity.this.finish();
				}
			}
		}.DoTraitemnt("", "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping analytics here mirrors the start in onStart, so tracking covers only the time
		// the screen is visible.
		stopGoogleAnalytics(DetailsActivity.this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(DetailsActivity.this);		
	}
}
