/*
 * Drives ListeActivity against the stub shop server through its pull-to-refresh list. Each test
 * first calls openMode, which opens category 1 ("Mode") and waits for the first page of 30 rows;
 * the test then pulls from the end, searches keywords, fails a page or picks a sub-category. It
 * checks row counts, the requested paths in ShopServer.REQUESTS, toasts and the list's pull mode.
 * count and pullFromEnd read and reset the shared liste and pull fields, so they need openMode to
 * have run. The last test feeds synthetic touch events to a WheelView picker.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.ListeActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Products;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.CustomDialog;
import com.dalvimex.soldespromos.utils.MyCustomDialog;
import com.dalvimex.soldespromos.widget.picker.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppHost;
import stubserver.ShopServer;

public class ListeTest extends AppTestCase {

	/**
	 * Set by openMode; every test calls openMode before touching this or pull.
	 */
	private ListeActivity liste;
	private PullToRefreshListView pull;

	private void openMode() throws Exception {
		Intent intent = new Intent().putExtra("extra_id_categ", 1).putExtra("extra_name_categ", "Mode");
		liste = launch(ListeActivity.class, intent);
		pull = (PullToRefreshListView) liste.findViewById(R.id.my_list_view);
		// Tests start only once page 1 is fully shown, so later counts add to a known 30.
		AppHost.waitUntil(() -> count() == 30);
	}

	private int count() {
		ListView list = pull.getRefreshableView();
		// Subtracts header and footer rows so only product rows count: for example 32 adapter
		// items with one header and one footer give 30. A list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What the list does when pulled from its end: it calls its refresh listener. */
	private void pullFromEnd() {
		// Fails early if the list has already stopped offering pulls, instead of asking for a page
		// the screen would not ask for.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		ShadowToast.reset();
		// Clearing toasts and recorded requests here means later checks see only what this pull
		// caused.
		ShopServer.REQUESTS.clear();
		// Calls the refresh listener directly rather than simulating the drag gesture.
		liste.onRefresh(pull);
	}

	@Test
	public void categoryListShowsPagesOf30AndARowOpensItsDetails() throws Exception {
		openMode();
		assertEquals("Mode", ((TextView) liste.findViewById(R.id.txt_action_bar)).getText().toString());
		AppHost.idle();
		assertTrue(AppHost.texts(pull).containsAll(Arrays.asList("Robe bleu", "Jusqu'au 02/01/2027", "1690 DT", "1014 DT")));
		// Row images load asynchronously, so the test waits for the 150x150 image request rather
		// than asserting at once.
		AppHost.waitUntil(() -> ShopServer.REQUESTS.contains("/images/150x150/prod_blue.png"));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

		pullFromEnd();
		// Page 2 adds 6 rows (30 + 6 = 36); after this short page the list is expected to switch
		// its pull off.
		AppHost.waitUntil(() -> count() == 36);
		assertTrue(ShopServer.REQUESTS.contains("/ws/products?category_id=1&page=2"));
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

		ListView list = pull.getRefreshableView();
		// The position counts header rows too, so 2 is the row expected to hold "Chemise bleu".
		list.performItemClick(null, 2, 0);
		Products product = (Products) nextStarted().getSerializableExtra("extra_prod_to_show");
		assertEquals("Chemise bleu", product.getName());
	}

	@Test
	public void keywordsSearchAgainFromPage1AndNoResultSaysNoProducts() throws Exception {
		openMode();
		EditText keyword = (EditText) liste.findViewById(R.id.edit_keyword);
		keyword.setText("robe ");
		// The keyword keeps a trailing space, and the search still restarts from page 1 with 4
		// rows; with fewer than 30 rows the pull is off.
		liste.searchKeywords(null);
		AppHost.waitUntil(() -> count() == 4);
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

		keyword.setText("introuvable");
		liste.searchKeywords(null);
		// Both conditions are awaited so the empty list is the search's answer and not just the
		// moment before results arrive.
		AppHost.waitUntil(() -> count() == 0 && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.no_products), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPageSaysErrorAndTheNextPullAsksTheSamePage() throws Exception {
		openMode();
		// With the server stopped, the page-2 request fails.
		ShopServer.stop();
		pullFromEnd();
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
		// The failed page leaves the 30 rows already shown untouched.
		assertEquals(30, count());

		AppHost.boot();
		pullFromEnd();
		AppHost.waitUntil(() -> count() == 36);
		// The first request after the clear is page 2 again, so the failed page was not counted as
		// loaded.
		assertEquals(Arrays.asList("/ws/products?category_id=1&page=2"), ShopServer.REQUESTS.subList(0, 1));
	}

	@Test
	public void subCategoryPickerValiderReloadsForTheChosenOneAndAnnulerKeepsTheList() throws Exception {
		// ListeActivity reads sub-categories from the shared Constants.LIST_SUBCATEG, so it is
		// filled from the stub server for category 1 before the screen opens.
		Constants.LIST_SUBCATEG = new Properties().getSousCategories(app.getString(R.string.LINKGETSUBCATEGORY), 1);
		openMode();
		liste.showSousCategories(null);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.sous_categories), text(dialog, R.id.dialog_title));
		// Cancelling the picker must not reload: the 30 rows remain.
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(30, count());

		liste.showSousCategories(null);
		dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel)).setCurrentItem(1);
		assertEquals("Valider", text(dialog, R.id.dialog_positive));
		dialog.findViewById(R.id.dialog_positive).performClick();
		// Wheel item 1 is the first real sub-category (item 0 is "Toutes"), and choosing it
		// reloads the list with 12 rows.
		AppHost.waitUntil(() -> count() == 12);
		assertTrue(AppHost.texts(pull).contains("Robe bleu"));
		assertTrue(!AppHost.texts(pull).contains("Chemise bleu"));
	}

	@Test
	public void wheelShowsTheCurrentItemInTheMiddleAndMovesByTapDragAndFling() throws Exception {
		openMode();
		ArrayList<Properties> items = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			Properties item = new Properties();
			item.setNameProp("P" + i);
			items.add(item);
		}
		// Both callbacks are empty because only the wheel's display and movement are checked.
		MyCustomDialog picker = new MyCustomDialog(liste) {
			@Override
			public void onOk() {
			}

			@Override
			public void onCancel() {
			}
		};
		// 20 items with item 5 current: the wheel shows three rows, P4, P5 and P6, with the
		// current one in the middle.
		picker.getPicker(items, 5, "Titre", "Valider", "Annuler");
		WheelView wheel = picker.wheel;
		AppHost.waitUntil(() -> wheel.getHeight() > 0);
		assertEquals(Arrays.asList("P4", "P5", "P6"), AppHost.texts(wheel));
		// Only the middle row carries a coloured background; the others have colour 0.
		assertTrue(((ColorDrawable) wheel.getChildAt(1).getBackground()).getColor() != 0);
		assertEquals(0, ((ColorDrawable) wheel.getChildAt(0).getBackground()).getColor());

		// The wheel's height is split into its three visible rows.
		int row = wheel.getHeight() / 3;
		// A tap in the centre of the top row makes the item above current: 5 becomes 4.
		touch(wheel, 50, row / 2);
		assertEquals(4, wheel.getCurrentItem());
		// A slow drag (1000 ms between events) up from the bottom row by one and a half rows moves
		// one item forward, from 4 to 5, without a fling.
		touch(wheel, 1000, 2 * row, row / 2, row / 2);
		assertEquals(5, wheel.getCurrentItem());
		// The same upward movement in 10 ms steps is fast enough to fling, carrying the wheel past
		// item 8.
		touch(wheel, 10, 3 * row - 1, 2 * row, row);
		assertTrue(wheel.getCurrentItem() > 8);
	}

	/** Down, moves and up through the heights, step ms apart; one height is a tap. */
	private static void touch(WheelView wheel, long step, int... ys) {
		// Every event shares this down time; event i is stamped start + i * step.
		long start = SystemClock.uptimeMillis();
		// With one height, Math.max(1, ...) still yields two events, a down and an up at the same
		// y, which is a tap; with three heights the sequence is down, move, up.
		for (int i = 0; i <= Math.max(1, ys.length - 1); i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i >= ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x stays at 10, and the index is capped so a single height is reused for the closing
			// up event.
			wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + i * step, action, 10, ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	private static String text(CustomDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
