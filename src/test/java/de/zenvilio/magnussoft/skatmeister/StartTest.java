/*
 * Starts StartActivity through ShopStart with and without an account, then checks availability,
 * logs, server registration and the toast shown.
 */
package de.zenvilio.magnussoft.skatmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.zenvilio.magnussoft.skatmeister.inappshop.InAppShopManager;
import de.zenvilio.magnussoft.skatmeister.standin.ShopStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void shopComesUpWithTheAccountRegisteredAtTheServer() throws Exception {
		InAppShopManager shop = ShopStart.startShop("player@example.com").get().shopManager;

		// The restart must be the first entry under the shop's tag, so nothing is logged there
		// before it.
		assertEquals("Shop restarted.", ShadowLog.getLogsForTag("InAppShopManager").get(0).msg);
		assertTrue(shop.isAvailable());
		// Registration shows on the server object ShopStart holds, keyed by the account name.
		assertTrue(ShopStart.server.users.containsKey("player@example.com"));
	}

	@Test
	public void withoutAccountTheShopStaysUnavailable() throws Exception {
		StartActivity activity = ShopStart.startShop(null).get();

		assertFalse(activity.shopManager.isAvailable());
		// Without an account the shop never restarts, so its tag stays empty and the user sees the
		// Play Games error toast.
		assertTrue(ShadowLog.getLogsForTag("InAppShopManager").isEmpty());
		assertEquals(activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesError),
				ShadowToast.getTextOfLatestToast());
	}
}
