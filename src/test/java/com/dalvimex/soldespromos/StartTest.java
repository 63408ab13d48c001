/*
 * Covers startup. SplashScreen loads categories into Constants.LIST_CATEG, refreshes stored
 * favourites from the server and then starts SoldesPromosTabBar; when the server or the network is
 * missing, it swaps in the no-connection background and stays open. The tab bar hosts each tab as
 * a child activity in a LocalActivityManager, and the tests switch tabs by clicking their labels.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvimex.soldespromos.activities.FavorisActivity;
import com.dalvimex.soldespromos.activities.SoldesPromosTabBar;
import com.dalvimex.soldespromos.activities.SplashScreen;
import com.dalvimex.soldespromos.activities.TopActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.models.Products;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppHost;
import stubserver.ShopServer;

public class StartTest extends AppTestCase {

	@Test
	public void splashLoadsCategoriesRefreshesFavouritesThenOpensTabBar() throws Exception {
		Products stored = new Products();
		stored.setIdProd(3);
		stored.setName("Ancien nom");
		DataBaseManager.init(app);
		// The favourite is stored under an old name, so a changed name after the splash proves it
		// was refreshed from the server.
		DataBaseManager.getInstance().SaveField(stored);

		SplashScreen splash = launch(SplashScreen.class, null);
		AppHost.waitUntil(splash::isFinishing);

		// The stub server returns four categories, "Mode" first.
		assertEquals(4, Constants.LIST_CATEG.size());
		assertEquals("Mode", Constants.LIST_CATEG.get(0).getNameProp());
		assertEquals("Jean bleu", DataBaseManager.getInstance().getFieldById(3).getName());
		assertEquals(SoldesPromosTabBar.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashWithServerDownShowsNoConnectionAndStays() throws Exception {
		ShopServer.stop();
		assertSplashStaysOffline();
	}

	@Test
	public void splashWithoutNetworkShowsNoConnectionAndStays() throws Exception {
		// A null active network makes the app see no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertSplashStaysOffline();
		// With no network nothing was loaded into the shared category list.
		assertNull(Constants.LIST_CATEG);
	}

	private void assertSplashStaysOffline() throws Exception {
		SplashScreen splash = launch(SplashScreen.class, null);
		final LinearLayout layout = (LinearLayout) splash.findViewById(R.id.layout_splash);
		// The background's resource id identifies the no-connection image.
		AppHost.waitUntil(() -> shadowOf(layout.getBackground()).getCreatedFromResId() == R.drawable.pas_connexion);
		assertFalse(splash.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void tabBarShowsFourTabsAndTheChosenTabsScreen() throws Exception {
		SoldesPromosTabBar bar = launch(SoldesPromosTabBar.class, null);
		LocalActivityManager tabs = bar.getLocalActivityManager();
		assertTrue(tabs.getCurrentActivity() instanceof TopActivity);
		View root = bar.getWindow().getDecorView();
		for (String tab : Arrays.asList("Top10", "Catégories", "Recherche", "Favoris"))
			assertTrue(tab, AppHost.texts(root).contains(tab));
		// A tab's label sits in a layout whose first child is its icon.
		LinearLayout favorisTab = (LinearLayout) ((android.widget.TextView) findTab(root, "Favoris")).getParent();
		assertEquals(R.drawable.favoris,
				shadowOf(((ImageView) favorisTab.getChildAt(0)).getDrawable()).getCreatedFromResId());

		clickText(root, "Favoris");
		FavorisActivity favoris = (FavorisActivity) tabs.getCurrentActivity();
		// The Favoris tab is registered under the id "tab3".
		assertEquals(favoris, tabs.getActivity("tab3"));
		clickText(root, "Top10");
		assertTrue(tabs.getCurrentActivity() instanceof TopActivity);

		// A favourite stored meanwhile shows when the tab is chosen again: the delegate reloads it
		Products product = new Products();
		product.setIdProd(7);
		product.setName("Baskets bleu");
		DataBaseManager.init(app);
		DataBaseManager.getInstance().SaveField(product);
		clickText(root, "Favoris");
		// The same instance comes back rather than a new one, so the new row can only appear
		// through a reload.
		assertEquals(favoris, tabs.getCurrentActivity());
		AppHost.waitUntil(() -> AppHost.texts(favoris.getWindow().getDecorView()).contains("Baskets bleu"));
	}

	private static View findTab(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Returns the first match; throws if no view shows the text.
		return found.get(0);
	}
}
