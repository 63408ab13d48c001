/*
 * Robolectric tests of the details screen, its share, call, mail and gallery actions, and the
 * favourites stored through DataBaseManager and listed by FavorisActivity. Products come from the
 * stub service, and asynchronous loads are awaited with AppHost.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.DetailsActivity;
import com.dalvimex.soldespromos.activities.FavorisActivity;
import com.dalvimex.soldespromos.activities.GalleryUrlActivity;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.utils.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppHost;
import stubserver.ShopServer;

public class DetailsFavorisTest extends AppTestCase {

	private Products product(int id) {
		// Fetches from the stub service through the product link resource, with the id as the last
		// argument, and keeps the first product returned.
		return new Products().getProducts(app.getString(R.string.LINKGETPRODUCT), false, -1, -1, "", -1, -1, "" + id).get(0);
	}

	private DetailsActivity details(Products product, boolean fromFav) {
		// The two extras DetailsActivity reads: whether it was opened from the favourites, and the
		// product to show.
		Intent intent = new Intent().putExtra("extra_is_from_fav", fromFav).putExtra("extra_prod_to_show", product);
		return launch(DetailsActivity.class, intent);
	}

	private static int visibility(DetailsActivity details, int id) {
		return details.findViewById(id).getVisibility();
	}

	private static String text(DetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheProductAndSwitchBetweenDescriptionAndContact() throws Exception {
		DetailsActivity details = details(product(2), false);
		assertEquals("Chemise bleu", text(details, R.id.txt_name));
		assertEquals("1030 DT", text(details, R.id.txt_prix_promo));
		assertEquals("2060 DT", text(details, R.id.txt_prix));
		// The regular price is shown struck through beside the promotional one.
		assertTrue((((TextView) details.findViewById(R.id.txt_prix)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The description goes to the WebView through loadDataWithBaseURL, so the shadow's last
		// call holds it.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Chemise bleu en promotion : 1030 DT au lieu de 2060 DT."));
		// The product image arrives through BitmapManager's worker, so the test waits until the
		// stub server has seen its request.
		AppHost.waitUntil(() -> ShopServer.REQUESTS.contains("/images/150x150/prod_blue.png"));
		assertEquals(Arrays.asList("Mode", "Homme", "Jusqu'au 03/01/2027", "Boutique Carthage", "71 000 001", "contact@carthage.example"),
				Arrays.asList(text(details, R.id.txt_categ), text(details, R.id.txt_sous_categ), text(details, R.id.txt_validite),
						text(details, R.id.txt_contact_name), text(details, R.id.txt_tel), text(details, R.id.txt_email)));

		// The handlers are called directly with a null view. The segment background's resource id
		// shows which segment is selected.
		details.segInfosContact(null);
		assertEquals(View.VISIBLE, visibility(details, R.id.layout_infos_contacts));
		assertEquals(View.GONE, visibility(details, R.id.layout_description));
		assertEquals(R.drawable.seg_info, shadowOf(details.findViewById(R.id.layout_segmented).getBackground()).getCreatedFromResId());
		details.segDescription(null);
		assertEquals(View.GONE, visibility(details, R.id.layout_infos_contacts));
		assertEquals(R.drawable.seg_des, shadowOf(details.findViewById(R.id.layout_segmented).getBackground()).getCreatedFromResId());

		// A product without photo nor contact hides those rows
		details = details(product(45), false);
		for (int id : new int[] { R.id.img_show_detail, R.id.row_contact_name, R.id.row_tel, R.id.row_email })
			assertEquals(View.GONE, visibility(details, id));
		assertEquals(View.VISIBLE, visibility(details, R.id.row_validite));
	}

	@Test
	public void shareCallMailAndGalleryOpenTheirTargets() throws Exception {
		DetailsActivity details = details(product(2), false);
		details.share(null);
		// The share goes through a chooser, which carries the real intent in EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://shop.example/frontend.php/offre/2.html", share.getStringExtra(Intent.EXTRA_TEXT));
		details.findViewById(R.id.row_tel).performClick();
		Intent call = nextStarted();
		// The phone row calls straight away with ACTION_CALL rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:71 000 001", call.getData().toString());
		details.findViewById(R.id.row_email).performClick();
		// Mail also goes through a chooser.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@carthage.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		details.findViewById(R.id.img_detail).performClick();
		Intent gallery = nextStarted();
		// Tapping the image passes every photo URL; index 2 is the third.
		assertEquals("http://127.0.0.1:18089/images/real/prod_green.png", gallery.getStringArrayExtra("extra_urls_gallery")[2]);
		GalleryUrlActivity activity = launch(GalleryUrlActivity.class, gallery);
		// The pager is the only view set as content, so it is the content frame's first child.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// One page per URL.
		assertEquals(3, pager.getAdapter().getCount());
		// Pages load through the background worker, so the test waits until one gallery image has
		// reached the stub server.
		AppHost.waitUntil(() -> ShopServer.REQUESTS.contains("/images/real/prod_red.png"));
	}

	@Test
	public void aFavouriteIsAddedOnceListedOpenedAndDeleted() throws Exception {
		DetailsActivity details = details(product(2), false);
		details.findViewById(R.id.btn_favoris).performClick();
		// The confirmation is the app's CustomDialog, and its positive button saves.
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.save_to_fav), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		// The product is stored under its id.
		assertEquals("Chemise bleu", DataBaseManager.getInstance().getFieldById(2).getName());
		// A second attempt finds the id already stored and warns instead of saving again.
		details.addToFavoris(null);
		dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.deja_fav), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

		FavorisActivity favoris = launch(FavorisActivity.class, null);
		ListView list = ((PullToRefreshListView) favoris.findViewById(R.id.my_list_view)).getRefreshableView();
		AppHost.waitUntil(() -> AppHost.texts(list).contains("Chemise bleu"));
		// Position 1 is the first favourite, because position 0 is taken by the pull-to-refresh
		// header.
		list.performItemClick(null, 1, 0);
		// FavorisActivity opens the details for a result, so their return can refresh the list.
		Intent open = shadowOf(favoris).getNextStartedActivityForResult().intent;
		assertTrue(open.getBooleanExtra("extra_is_from_fav", false));

		details = launch(DetailsActivity.class, open);
		// When opened from the favourites, the add button is hidden.
		assertEquals(View.GONE, visibility(details, R.id.btn_favoris));
		details.findViewById(R.id.btn_sup_favoris).performClick();
		((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		assertNull(DataBaseManager.getInstance().getFieldById(2));
		// Deleting sets result code 321 and finishes the screen.
		assertEquals(321, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());
		// Delivers that result to the list as Android would on return. AppHost.idle then runs the
		// reload, so the row is gone.
		shadowOf(favoris).receiveResult(open, 321, null);
		AppHost.idle();
		assertTrue(!AppHost.texts(list).contains("Chemise bleu"));
	}

	@Test
	public void favouritesReloadedEmptyShowNoStaleRow() throws Exception {
		// The favourite is stored directly, without going through the details screen.
		DataBaseManager.init(app);
		DataBaseManager.getInstance().SaveField(product(2));
		FavorisActivity favoris = launch(FavorisActivity.class, null);
		ListView list = ((PullToRefreshListView) favoris.findViewById(R.id.my_list_view)).getRefreshableView();
		AppHost.waitUntil(() -> AppHost.texts(list).contains("Chemise bleu"));
		// The last favourite is gone from the database (as after the splash's refresh); the tab bar reloads the list
		DataBaseManager.getInstance().deleteAllFields();
		FavorisActivity.loadProductsFavoris();
		// The list loads asynchronously, so the test waits for the row to disappear.
		AppHost.waitUntil(() -> !AppHost.texts(list).contains("Chemise bleu"));
	}

	@Test
	public void dataBaseManagerKeepsOneRowAnIdAndListsTheIds() throws Exception {
		DataBaseManager.init(app);
		DataBaseManager db = DataBaseManager.getInstance();
		// An empty table gives null ids rather than an empty string.
		assertNull(db.getAllIdsFields());
		// Saving an empty list returns -1.
		assertEquals(-1, db.SaveListOfFields(new ArrayList<Products>()));
		ArrayList<Products> products = new ArrayList<>(Arrays.asList(product(4), product(7)));
		// Returns 7 here, the id of the last and highest product saved. The ids come back
		// comma-joined in order.
		assertEquals(7, db.SaveListOfFields(products));
		assertEquals("4,7", db.getAllIdsFields());

		Products renamed = product(4);
		renamed.setName("Veste neuve");
		// Saving an existing id updates its row, so the count stays 2 and the new name is read
		// back.
		assertEquals(4, db.SaveField(renamed));
		assertEquals(2, db.getAllFields().size());
		assertEquals("Veste neuve", db.getFieldById(4).getName());
		// The photo array survives the round trip through the database.
		assertEquals("prod_red.png", db.getFieldById(7).getPhotos()[1]);

		db.DeleteField(renamed);
		// Deleting one product leaves only the other id, and deleting all brings the ids back to
		// null.
		assertEquals("7", db.getAllIdsFields());
		db.deleteAllFields();
		assertNull(db.getAllIdsFields());
	}
}
