/*
 * Base class for Robolectric tests. A @Before step resets process-wide state, and helpers start
 * activities, read started intents and click views by their text.
 */
package com.dalvimex.soldespromos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.FavorisActivity;
import com.dalvimex.soldespromos.constants_functions.Constants;
import com.dalvimex.soldespromos.dao.DataBaseManager;
import com.dalvimex.soldespromos.utils.BitmapManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppHost;

/**
 * Each test runs as a new start of the app: the stub web service up, the app's static state empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;

	@Before
	public void newProcess() throws Exception {
		// Brought up before anything in the test can call the service.
		AppHost.boot();
		app = RuntimeEnvironment.getApplication();
		// Static singletons outlive a test in the same JVM, so they are cleared and the next
		// access builds them afresh.
		setStatic(DataBaseManager.class, "instance", null);
		setStatic(FavorisActivity.class, "favManager", null);
		// The enum's single instance lasts as long as its class. Images cached by earlier tests
		// would otherwise let requests skip the server that tests watch.
		java.lang.reflect.Field images = BitmapManager.class.getDeclaredField("cache");
		images.setAccessible(true);
		((java.util.Map<?, ?>) images.get(BitmapManager.INSTANCE)).clear();
		// Cleared so the next test loads the category lists again.
		Constants.LIST_CATEG = null;
		Constants.LIST_SUBCATEG = null;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds private fields, but only those declared on the class itself.
		// Setting with a null target requires a static field.
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected Intent nextStarted() {
		// Takes the next intent the app started, or null when none is left, so each call moves on
		// by one.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Clicks the shown view whose text is the given one. */
	protected static void clickText(View root, String text) {
		// If the matching view is not clickable, its parent is clicked instead, as with a
		// ScrollableTabActivity tab, whose listener sits on the layout holding the title.
		View view = findText(root, text);
		if (view == null)
			throw new AssertionError("no view shows " + text);
		(view.isClickable() ? view : (View) view.getParent()).performClick();
	}

	private static View findText(View view, String text) {
		// Searches depth-first in child order; the first exact, case-sensitive match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
