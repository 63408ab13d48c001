/*
 * Host stand-in: Robolectric is the app's host here. This starts the stub web service, then the
 * launcher activity SplashScreen, and does only what Android would do: it runs the main looper and
 * starts the activities that the app asks for, printing each screen reached and the texts on it.
 * Run it as the README says: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		boot();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
		Activity screen = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		List<Activity> screens = new ArrayList<>();
		screens.add(screen);
		print(screen);
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
			runServices();
			Activity next = startNext();
			if (next != null) {
				screens.add(next);
				print(next);
			}
			Thread.sleep(50);
		}
		for (Activity activity : screens)
			if (!activity.isFinishing())
				screen = activity;
		System.out.println("Push tokens registered on the server: " + ShopServer.TOKENS);
		System.out.println("Shown now:");
		print(screen);
	}

	private static void print(Activity activity) {
		String name = activity.getClass().getSimpleName();
		if (activity instanceof ActivityGroup) {
			Activity tab = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			name += tab == null ? "" : " (tab " + tab.getClass().getSimpleName() + ")";
		}
		System.out.println("Screen: " + name + (activity.isFinishing() ? ", finished" : ""));
		List<String> texts = texts(activity.getWindow().getDecorView());
		if (!texts.isEmpty())
			System.out.println("  " + String.join(" | ", texts));
	}

	/** The web service up, and the device's own id set, as a device has one. */
	public static void boot() throws Exception {
		ShopServer.start();
		// Every run sees this same ANDROID_ID, whereas a device has its own value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"3f2a9c0d5b7e1a64");
	}

	/** Runs what the main looper has to run now, and what is due within 10 ms. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Starts the next activity that the app asked for, as Android would; null when none. */
	public static Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent with no component, that is an implicit one, is dropped here, whereas Android
		// would resolve it to a matching activity.
		if (intent == null || intent.getComponent() == null)
			return null;
		// Only the new activity is created, started and resumed; the earlier screen is not paused
		// or stopped as Android would do.
		return Robolectric.buildActivity(type(intent).asSubclass(Activity.class), intent).setup().get();
	}

	/** Runs the services that the app started, as Android would. */
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService(type(intent).asSubclass(Service.class), intent).create().startCommand(0, 1);
	}

	private static Class<?> type(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the shown text views under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
