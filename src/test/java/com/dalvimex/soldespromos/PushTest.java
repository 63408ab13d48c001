/*
 * Checks push registration with the app server and the handling of incoming pushes. Launching
 * TopActivity starts registration, which runs in services that only advance when
 * AppHost.runServices is called; ShopServer.TOKENS records each token under its device id. push
 * broadcasts a receive intent as the push service would and polls up to one second for a
 * notification. target then reads the intent wrapped by that notification, which the tests inspect
 * or launch.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvimex.soldespromos.activities.DetailsActivity;
import com.dalvimex.soldespromos.activities.SplashScreen;
import com.dalvimex.soldespromos.activities.TopActivity;
import com.dalvimex.soldespromos.activities.WebViewActivity;
import com.dalvimex.soldespromos.constants_functions.Functions;
import com.dalvimex.soldespromos.gcm.GCMManager;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.ShopServer;

public class PushTest extends AppTestCase {

	private String device() {
		return Functions.getUIDDevice(app);
	}

	/**
	 * Services only run when stepped, so each poll runs them before testing the condition.
	 */
	private void runServicesUntil(java.util.function.BooleanSupplier condition) throws Exception {
		AppHost.waitUntil(() -> {
			AppHost.runServices();
			return condition.getAsBoolean();
		});
	}

	@Test
	public void theFirstStartRegistersWithTheAppServer() throws Exception {
		ShopServer.TOKENS.clear();
		launch(TopActivity.class, null);
		runServicesUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
		// The token the server stored under this device must be the registration id the app holds.
		assertEquals(GCMRegistrar.getRegistrationId(app), ShopServer.TOKENS.get(device()));
	}

	@Test
	public void aLaterStartRegistersAgainOrUnregistersWhenTheServerFails() throws Exception {
		launch(TopActivity.class, null);
		runServicesUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
		String regId = GCMRegistrar.getRegistrationId(app);
		ShopServer.TOKENS.clear();
		// Clearing the server's tokens and the local flag makes the next start register the same
		// id again.
		GCMRegistrar.setRegisteredOnServer(app, false);

		launch(TopActivity.class, null);
		runServicesUntil(() -> regId.equals(ShopServer.TOKENS.get(device())) && GCMRegistrar.isRegisteredOnServer(app));

		GCMRegistrar.setRegisteredOnServer(app, false);
		ShopServer.stop();
		launch(TopActivity.class, null);
		// With the server down, the failed registration ends with the registration id cleared and
		// the flag left false.
		runServicesUntil(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void unregisteringClearsTheOnServerFlag() throws Exception {
		GCMRegistrar.setRegisteredOnServer(app, true);
		// The unregistration is carried out by the services, which also clear the flag.
		GCMRegistrar.unregister(app);
		runServicesUntil(() -> !GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void registerIsTrueOnlyWhenTheServerAnswersSuccess() throws Exception {
		assertTrue(GCMManager.register(app, "device-1", "token-1"));
		assertEquals("token-1", ShopServer.TOKENS.get("device-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		GCMRegistrar.setRegisteredOnServer(app, false);
		// An empty token is refused, and a null device id is refused before any request is sent,
		// as the empty request list shows; with the server down the call is also false and the
		// flag stays unset.
		assertFalse(GCMManager.register(app, "device-2", ""));
		ShopServer.REQUESTS.clear();
		assertFalse(GCMManager.register(app, null, "token-3"));
		assertTrue(ShopServer.REQUESTS.isEmpty());
		ShopServer.stop();
		assertFalse(GCMManager.register(app, "device-4", "token-4"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/** Sends a push as the push service would; the notification it shows, or null. */
	private Notification push(String message) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first ensures the notification returned comes from this push only.
		manager.cancelAll();
		app.sendBroadcast(new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", message));
		// One second is the deadline; a null result means the push produced no notification.
		long end = System.currentTimeMillis() + 1000;
		while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			AppHost.idle();
			AppHost.runServices();
			Thread.sleep(20);
		}
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	private static Intent target(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aProductPushOpensItsDetailsLoadedFromTheServer() throws Exception {
		// The "m" text of the payload becomes the notification's content text, and its intent
		// leads to DetailsActivity loading the product by id.
		Notification notification = push("{\"t\":31,\"id\":3,\"m\":\"Le jean à -50 %\"}");
		assertEquals("Le jean à -50 %", shadowOf(notification).getContentText());
		DetailsActivity details = launch(DetailsActivity.class, target(notification));
		AppHost.waitUntil(() -> "Jean bleu".equals(((TextView) details.findViewById(R.id.txt_name)).getText().toString()));

		// An id the server does not know closes the details screen with the loading error toast.
		DetailsActivity unknown = launch(DetailsActivity.class, target(push("{\"t\":31,\"id\":999,\"m\":\"?\"}")));
		AppHost.waitUntil(unknown::isFinishing);
		assertEquals(app.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPushTypeLeadsToItsTarget() throws Exception {
		// A payload with "t" 2 opens WebViewActivity loading its "u" address.
		Intent web = target(push("{\"t\":2,\"u\":\"http://127.0.0.1:18089/images/prod_red.png\",\"m\":\"Web\"}"));
		WebViewActivity page = launch(WebViewActivity.class, web);
		WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:18089/images/prod_red.png", shadowOf(view).getLastLoadedUrl());

		// A store link with "t" 4 becomes a view intent on the market scheme keeping the same id
		// query.
		Intent store = target(push("{\"t\":4,\"u\":\"https://play.google.com/store/apps/details?id=a.b\",\"m\":\"App\"}"));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=a.b", store.getDataString());

		// Without "m" the app name is shown, and without "t" the notification opens SplashScreen;
		// text that is not JSON shows nothing.
		Notification simple = push("{\"t\":1}");
		assertEquals(SplashScreen.class.getName(), target(simple).getComponent().getClassName());
		assertEquals(app.getString(R.string.app_name), shadowOf(simple).getContentText());
		assertEquals(SplashScreen.class.getName(), target(push("{\"m\":\"Bonjour\"}")).getComponent().getClassName());
		assertNull(push("pas du JSON"));
	}
}
