/*
 * Drives the search form RechercheActivity. Before each test the categories are fetched from the
 * stub server into Constants.LIST_CATEG, which the form reads, and then the form is launched.
 * Category and sub-category are chosen in CustomDialog wheel pickers through pick.
 * validerRecherche starts ListeActivity with one extra per chosen filter, or shows a one-button
 * message asking for a category, which assertMessageChooseCategory checks and closes.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.ListeActivity;
import com.dalvimex.soldespromos.activities.RechercheActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.models.Properties;
import com.dalvimex.soldespromos.utils.CustomDialog;
import com.dalvimex.soldespromos.widget.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.AppHost;

public class RechercheTest extends AppTestCase {

	private RechercheActivity form;

	@Before
	public void openForm() {
		Constants.LIST_CATEG = new Properties().getCategories(app.getString(R.string.LINKGETCATEGORY));
		form = launch(RechercheActivity.class, null);
	}

	/** Chooses the item of the picker that is shown now, and validates it. */
	private static void pick(int item) throws Exception {
		// Waits for a showing CustomDialog that holds a wheel, so a message dialog or a picker
		// that has not appeared yet is never the one picked.
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel)).setCurrentItem(item);
		dialog.findViewById(R.id.dialog_positive).performClick();
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void assertMessageChooseCategory() {
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.choose_categories), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The message has only a positive button, and clicking it closes the dialog.
		assertEquals(android.view.View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theFormOpensTheListOfItsFilters() throws Exception {
		form.showCategories(null);
		pick(0);
		assertEquals("Mode", text(R.id.txt_categ));
		((EditText) form.findViewById(R.id.edit_keyword)).setText("robe");
		((SeekBar) form.findViewById(R.id.seek_prix_max)).setProgress(1000);
		// Moving the price bar to 1000 updates the label text.
		assertEquals("Prix max : 1000 DT", text(R.id.txt_prix_max));

		form.validerRecherche(null);
		// peekStarted leaves the intent queued, so nextStarted below still returns it.
		AppHost.waitUntil(() -> peekStarted() != null);
		Intent intent = nextStarted();
		assertEquals(1, intent.getIntExtra("extra_id_categ", -1));
		assertEquals("Mode", intent.getStringExtra("extra_name_categ"));
		assertEquals(1000, intent.getIntExtra("extra_prix_max", -1));
		assertEquals("robe", intent.getStringExtra("extra_keyword"));
		// Without a chosen sub-category no sub-category extra is sent.
		assertFalse(intent.hasExtra("extra_id_subcateg"));
		Activity liste = launch(ListeActivity.class, intent);
		AppHost.waitUntil(() -> AppHost.texts(liste.getWindow().getDecorView()).contains("Robe noir"));
		AppHost.idle();
		// Only rows starting with "Robe" are kept, in the order the list shows them.
		assertEquals(Arrays.asList("Robe noir", "Robe vert", "Robe rouge"),
				AppHost.texts(liste.findViewById(R.id.my_list_view)).stream().filter(t -> t.startsWith("Robe")).toList());

		form.showSousCategories(null);
		// Item 1 is "Femme": its id 11 and its position 1 in the picker both travel in the intent,
		// since position 0 is "Toutes".
		pick(1);
		assertEquals("Femme", text(R.id.txt_sous_categ));
		form.validerRecherche(null);
		intent = nextStarted();
		assertEquals(11, intent.getIntExtra("extra_id_subcateg", -1));
		assertEquals(1, intent.getIntExtra("extra_pos_subcateg", -1));
	}

	private Intent peekStarted() {
		return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void withoutACategoryBothButtonsAskForOne() throws Exception {
		form.validerRecherche(null);
		assertMessageChooseCategory();
		form.showSousCategories(null);
		assertMessageChooseCategory();
		// Neither button started any screen.
		assertNull(nextStarted());
	}

	@Test
	public void anotherCategoryClearsTheSubCategoryAndToutesShowsNoName() throws Exception {
		form.showCategories(null);
		pick(0);
		form.showSousCategories(null);
		pick(2);
		assertEquals("Homme", text(R.id.txt_sous_categ));
		form.showCategories(null);
		pick(0);
		// Choosing the same category again keeps the chosen sub-category.
		assertEquals("Homme", text(R.id.txt_sous_categ));

		form.showCategories(null);
		pick(2);
		assertEquals("High-Tech", text(R.id.txt_categ));
		assertEquals("", text(R.id.txt_sous_categ));
		// A different category clears both the shown sub-category and the shared sub-category
		// list.
		assertNull(Constants.LIST_SUBCATEG);
		form.showSousCategories(null);
		pick(1);
		assertEquals("Téléphones", text(R.id.txt_sous_categ));
		form.showSousCategories(null);
		pick(0);
		// "Toutes" at position 0 shows as an empty name.
		assertEquals("", text(R.id.txt_sous_categ));
	}

	@Test
	public void reinitialiserClearsTheFormAndPutsThePriceBackTo5000() throws Exception {
		form.showCategories(null);
		pick(1);
		((EditText) form.findViewById(R.id.edit_keyword)).setText("lampe");
		SeekBar seek = (SeekBar) form.findViewById(R.id.seek_prix_max);
		seek.setProgress(300);

		form.reinitialiser(null);
		// Resetting puts the price bar back to 5000 and rewrites its label.
		assertEquals(5000, seek.getProgress());
		assertEquals("Prix max : 5000 DT", text(R.id.txt_prix_max));
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(text(R.id.edit_keyword), text(R.id.txt_categ), text(R.id.txt_sous_categ)));
		form.validerRecherche(null);
		// The reset also dropped the category, so validating asks for one again.
		assertMessageChooseCategory();
	}
}
