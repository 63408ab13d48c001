/*
 * Covers the Top10 pager, the two category screens and BitmapManager against the stub server. The
 * category tests fill Constants.LIST_CATEG from the server before launching, because those screens
 * read it. field reads a private field by reflection, to check that the page indicator is bound to
 * the pager. The BitmapManager test uses two image views to check the placeholder, request sharing
 * and which image finally lands in each view.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.CategorieActivity;
import com.dalvimex.soldespromos.activities.CategoriesActivity;
import com.dalvimex.soldespromos.activities.DetailsActivity;
import com.dalvimex.soldespromos.activities.ListeActivity;
import com.dalvimex.soldespromos.activities.TopActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.BitmapManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.AppHost;
import stubserver.ShopServer;

public class TopCategoriesTest extends AppTestCase {

	/**
	 * Base of the stub server's image paths used by the BitmapManager test.
	 */
	private static final String IMAGES = "http://127.0.0.1:18089/images/";

	@Test
	public void topShowsTheTopProductsAndAPageOpensItsDetails() throws Exception {
		TopActivity top = launch(TopActivity.class, null);
		ViewPager pager = (ViewPager) top.findViewById(R.id.pager);
		AppHost.waitUntil(() -> pager.getAdapter() != null);
		// The server has five top products, one page each.
		assertEquals(5, pager.getAdapter().getCount());
		assertSame(pager, field(top.findViewById(R.id.indicator), "mViewPager"));

		TextView prix = (TextView) pager.getChildAt(0).findViewById(R.id.txt_prix);
		assertEquals("1690 DT", prix.getText().toString());
		// The first price on a page is shown struck through, next to the "1014 DT" price.
		assertTrue((prix.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(AppHost.texts(pager.getChildAt(0)).containsAll(java.util.Arrays.asList("Robe bleu", "1014 DT")));
		// Pager pages request the 500x480 image size.
		AppHost.waitUntil(() -> ShopServer.REQUESTS.contains("/images/500x480/prod_blue.png"));

		pager.getChildAt(0).performClick();
		Intent details = nextStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// Clicking a page opens the details of that product, id 1 for the first page.
		assertEquals(1, ((Products) details.getSerializableExtra("extra_prod_to_show")).getIdProd());
	}

	@Test
	public void topWithTheServerDownSaysErrorLoading() throws Exception {
		ShopServer.stop();
		launch(TopActivity.class, null);
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryRowsShowNameAndIconAndOpenTheirList() throws Exception {
		Constants.LIST_CATEG = new Properties().getCategories(app.getString(R.string.LINKGETCATEGORY));
		CategorieActivity activity = launch(CategorieActivity.class, null);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_list_view)).getRefreshableView();
		AppHost.idle();
		assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("Mode", "Maison", "High-Tech", "Sport")));
		// Category icons load asynchronously, so the test waits for the last icon's request.
		AppHost.waitUntil(() -> ShopServer.REQUESTS.contains("/images/categ_sport.png"));

		// Position 0 is the list's header
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent liste = nextStarted();
		assertEquals(ListeActivity.class.getName(), liste.getComponent().getClassName());
		assertEquals(2, liste.getIntExtra("extra_id_categ", -1));
		// Position 2 is the second category, "Maison", id 2.
		assertEquals("Maison", liste.getStringExtra("extra_name_categ"));
	}

	@Test
	public void categoryPagesNameTheShownPageAndOpenItsList() throws Exception {
		Constants.LIST_CATEG = new Properties().getCategories(app.getString(R.string.LINKGETCATEGORY));
		CategoriesActivity activity = launch(CategoriesActivity.class, null);
		TextView name = (TextView) activity.findViewById(R.id.txt_categ);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("Mode", name.getText().toString());

		pager.setCurrentItem(2);
		// Idling lets the page change reach the screen so the name follows the shown page.
		AppHost.idle();
		assertEquals("High-Tech", name.getText().toString());
		pager.getChildAt(2).performClick();
		// The third page opens the list of category id 3.
		assertEquals(3, nextStarted().getIntExtra("extra_id_categ", -1));
	}

	@Test
	public void bitmapManagerShowsThePlaceholderFetchesOnceAndSetsOnlyTheLastAskedImage() throws Exception {
		Bitmap placeholder = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BitmapManager.INSTANCE.setPlaceholder(placeholder);
		ImageView first = new ImageView(app), second = new ImageView(app);
		ShopServer.REQUESTS.clear();

		BitmapManager.INSTANCE.loadBitmap(IMAGES + "gallery/prod_red.png", first, 50, 48);
		// Until its fetch completes, a view shows the placeholder bitmap.
		assertSame(placeholder, ((BitmapDrawable) first.getDrawable()).getBitmap());
		BitmapManager.INSTANCE.loadBitmap(IMAGES + "gallery/prod_green.png", first, 50, 48);
		// The first view is re-asked for green after red, and the second view asks for red; each
		// view must end with only its last asked image.
		BitmapManager.INSTANCE.loadBitmap(IMAGES + "gallery/prod_red.png", second, 50, 48);
		AppHost.waitUntil(() -> bitmap(first) != placeholder && bitmap(second) != placeholder);
		// Sleeping and idling give any late red result for the first view time to arrive, so the
		// green check shows it was dropped.
		Thread.sleep(200);
		AppHost.idle();

		// The pixel colours identify which image landed in each view.
		assertEquals(Color.rgb(40, 170, 80), bitmap(first).getPixel(1, 1));
		assertEquals(Color.rgb(220, 50, 50), bitmap(second).getPixel(1, 1));
		// Red was asked twice but fetched only once.
		assertEquals(1, Collections.frequency(ShopServer.REQUESTS, "/images/gallery/prod_red.png"));
		assertNotEquals(0, bitmap(first).getWidth());
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
