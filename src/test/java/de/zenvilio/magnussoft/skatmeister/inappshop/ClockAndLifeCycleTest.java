/*
 * Drives a started shop through time broadcasts, server date answers, network changes and the
 * activity life cycle. Each test checks the shop's fields and the calls ShadowInAppShopManager
 * records. @Before starts a fresh shop with an account, and @After restores the default time zone
 * and ends the activity unless the test already did. The network is swapped on the application's
 * ConnectivityManager, and the tests sleep so the shop's clock can notice.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import de.zenvilio.magnussoft.skatmeister.StartActivity;
import de.zenvilio.magnussoft.skatmeister.inappshop.google.PlayBillingClient;
import de.zenvilio.magnussoft.skatmeister.standin.ShadowInAppShopManager;
import de.zenvilio.magnussoft.skatmeister.standin.ShopStart;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Date checks, the clock and the life cycle, run from the start Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockAndLifeCycleTest {
	private ActivityController<StartActivity> controller;
	private InAppShopManager shop;
	/**
	 * Captured at construction, before any test changes it, so restore can put it back.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@Before
	public void startShop() throws Exception {
		controller = ShopStart.startShop("player@example.com");
		shop = controller.get().shopManager;
	}

	@After
	public void restore() {
		TimeZone.setDefault(timeZone);
		// The destroy test has already ended the activity, and a second destroy is skipped.
		if (!controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	private static int today() {
		// Day of year in the current default zone, so it follows setDefault.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	private void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling the main looper lets the registered receivers run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void timeZoneChangeThatMovesTheDayIsReported() throws Exception {
		int before = today();
		broadcast(Intent.ACTION_TIME_CHANGED);
		// A time change that keeps the day must report nothing.
		assertTrue(ShadowInAppShopManager.calls.isEmpty());

		// Moves the zone so the day changes. With a UTC default, a time before noon goes twelve
		// hours back and a later one fourteen ahead; Etc/GMT+12 means UTC minus 12 in tz naming.
		// Example: 09:00 UTC becomes 21:00 of the previous day.
		TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
		int after = today();
		broadcast(Intent.ACTION_TIMEZONE_CHANGED);
		// The report carries the old and the new day, and the shop's dayOfYear takes the new one.
		assertEquals("onDateManipulated(" + before + ", " + after + ")", ShadowInAppShopManager.await("onDateManipulated"));
		assertEquals(after, InAppShopManager.dayOfYear);

		// Zeroing dayOfYear shows that a clock tick recomputes it. It comes back as after, yet the
		// tick records no call.
		InAppShopManager.dayOfYear = 0;
		broadcast(Intent.ACTION_TIME_TICK);
		assertEquals(after, InAppShopManager.dayOfYear);
		assertTrue(ShadowInAppShopManager.calls.isEmpty());
	}

	@Test
	public void serverDaySetsTheDayAndAFailedAnswerDisconnects() throws Exception {
		VirtualShopClient client = shop.virtualShop;
		// Waits for the server day log, so the first sync has set serverDayOfYear.
		ShopStart.awaitLog("Server: Day of year");
		assertEquals(today(), client.serverDayOfYear);
		// A callback built here drives the date sync directly, without a request.
		DateSyncCallback sync = new DateSyncCallback(new DateSyncTask(client));
		// A failed answer makes the shop unavailable.
		sync.onResult(false, -1, "");
		assertFalse(shop.isAvailable());
		// Clearing the log makes the later await match only a new restart message.
		ShadowLog.clear();
		// A successful answer's timestamp sets the server day, 32 here. The shop becomes available
		// again and logs a restart.
		sync.onResult(true, -1, "2026-02-01 10:00:00");
		assertEquals(32, client.serverDayOfYear);
		assertTrue(shop.isAvailable());
		ShopStart.awaitLog("Shop restarted.");
	}

	/**
	 * The application's connectivity manager, whose active network the tests swap through its
	 * shadow.
	 */
	private final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.CONNECTIVITY_SERVICE);

	private void setNetwork(NetworkInfo network) {
		shadowOf(manager).setActiveNetworkInfo(network);
	}

	@Test
	public void clockRecreatesTheBackendWhenTheNetworkComesUp() throws Exception {
		NetworkInfo network = manager.getActiveNetworkInfo();
		PlayBillingClient backend = shop.shopBackend;
		VirtualShopClient client = shop.virtualShop;
		// Losing the network alone keeps the backend.
		setNetwork(null);
		Thread.sleep(1500);
		assertSame(backend, shop.shopBackend);
		setNetwork(network);
		Thread.sleep(1500);
		// Once the network returns, a new backend replaces the old one.
		assertNotSame(backend, shop.shopBackend);
		// the replaced client's date sync stops
		Field timer = VirtualShopClient.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The test reads the private timer through reflection and takes null as a stopped sync.
		assertEquals(null, timer.get(client));
	}

	@Test
	public void pauseStopsClockSyncAndAccountAndResumeStartsThem() throws Exception {
		NetworkInfo network = manager.getActiveNetworkInfo();
		PlayBillingClient backend = shop.shopBackend;
		controller.pause();
		// Pausing disconnects the account.
		assertFalse(backend.getAccount().isConnected());
		setNetwork(null);
		Thread.sleep(1500);
		setNetwork(network);
		Thread.sleep(1500);
		// A drop and a return while paused leave the backend unchanged, so the clock does not act
		// while paused.
		assertSame(backend, shop.shopBackend);

		ShadowLog.clear();
		// Resuming fetches the server time again and reconnects the account.
		controller.resume();
		ShopStart.awaitLog("Fetch date and time from server");
		assertTrue(backend.getAccount().isConnected());
	}

	@Test
	public void destroyUnregistersTheReceiverAndDisposesTheBackend() {
		PlayBillingClient backend = shop.shopBackend;
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// The shop has registered a receiver by this point.
		assertFalse(application.getRegisteredReceivers().isEmpty());
		controller.pause().stop().destroy();
		// After destroy no receiver remains, billing setup is undone, the account is disconnected
		// and the shop drops its backend.
		assertTrue(application.getRegisteredReceivers().isEmpty());
		assertFalse(backend.isSetupDone() || backend.getAccount().isConnected());
		assertEquals(null, shop.shopBackend);
	}
}
