// The start of the app under Robolectric, this machine's Android host, with the stand-ins of this
// folder: `mvn test -Dtest=ShopStart` launches the start Activity, lets the shop come up and prints
// the log lines and each native callback that arrives. Tests start the shop through it too.
package de.zenvilio.magnussoft.skatmeister.standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import de.zenvilio.magnussoft.skatmeister.StartActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopStart {
	public static ShopServerStandIn server;
	public static PlayStoreStandIn store;

	/**
	 * Starts the server and the Play Store, puts the account (if any) on the device, launches the
	 * start Activity and waits for the shop to restart, or without an account for the sign-in to fail.
	 */
	public static ActivityController<StartActivity> startShop(String accountName) throws Exception {
		server = ShopServerStandIn.start();
		ShadowInAppShopManager.calls.clear();
		Application application = RuntimeEnvironment.getApplication();
		store = PlayStoreStandIn.register(application);
		if (accountName != null)
			shadowOf(AccountManager.get(application)).addAccount(new Account(accountName, "com.google"));
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		awaitLog((accountName != null) ? "Shop restarted." : "Account connection failed!");
		return controller;
	}

	/**
	 * Runs the main looper until the condition holds, 20 seconds at most, and once more after.
	 */
	public static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !condition.getAsBoolean(); Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until a log line starts with the message, 20 seconds at most.
	 */
	public static void awaitLog(String message) throws InterruptedException {
		awaitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(message)));
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<StartActivity> controller = startShop("player@example.com");
		System.out.println("Shop available: " + controller.get().shopManager.isAvailable());
		controller.pause().stop().destroy();
	}
}
