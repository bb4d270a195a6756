/*
 * Runs the shop's buy and query calls end to end against PlayStoreStandIn and reads each answer
 * from the calls ShadowInAppShopManager records. Each test starts the activity with an account
 * name, takes its shop manager, InAppBilling and store, and destroys the activity afterwards. The
 * store's purchases fail the signature check, so the successes come from handing purchase data
 * straight to billing's purchaseListener, or an Inventory to its pendingInventoryListener.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.zenvilio.magnussoft.skatmeister.StartActivity;
import de.zenvilio.magnussoft.skatmeister.inappshop.InAppShopManager;
import de.zenvilio.magnussoft.skatmeister.inappshop.ShopAccess;
import de.zenvilio.magnussoft.skatmeister.standin.PlayStoreStandIn;
import de.zenvilio.magnussoft.skatmeister.standin.ShadowInAppShopManager;
import de.zenvilio.magnussoft.skatmeister.standin.ShopStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Play billing calls, made as the C++ side makes them, against the Play Store stand-in. Unpaid
 * or unsigned purchases fail; the successes are tested from behind the signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBillingTest {
	private ActivityController<StartActivity> controller;
	private InAppShopManager shop;
	private InAppBilling billing;
	private PlayStoreStandIn store;

	@Before
	public void startShop() throws Exception {
		controller = ShopStart.startShop("player@example.com");
		shop = controller.get().shopManager;
		billing = ShopAccess.backend(shop).billing;
		store = ShopStart.store;
	}

	@After
	public void stopShop() {
		controller.pause().stop().destroy();
	}

	/**
	 * Takes the oldest recorded call of that method, so each await consumes one answer and a
	 * second await waits for the next.
	 */
	private static String await(String method) throws InterruptedException {
		return ShadowInAppShopManager.await(method);
	}

	/**
	 * Runs the call that buys, waits for its buy screen and has the store answer it.
	 */
	private void buy(Runnable call) throws Exception {
		call.run();
		// Clearing the payload after the store answers makes the next buy() wait for a new one
		// instead of passing at once.
		ShopStart.awaitUntil(() -> billing.pendingDeveloperPayload != null);
		store.answerBuyScreen(controller.get());
		billing.pendingDeveloperPayload = null;
	}

	private Purchase owned(int index) throws Exception {
		// Takes the store's purchase data at that index directly, so it can be delivered without
		// the signature check.
		String data = store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(index);
		return Purchase.fromJson(true, data, "");
	}

	@Test
	public void basisVersionIsBoughtOnlyFromBehindTheSignatureCheck() throws Exception {
		buy(shop::buyBasisVersionAsync);
		assertEquals("onBuyBasisVersionResult(false)", await("onBuyBasisVersionResult"));
		assertFalse(store.owns(PlayBillingClient.BASIS_VERSION));

		store.setPaid(PlayBillingClient.BASIS_VERSION);
		buy(shop::buyBasisVersionAsync);
		// Paid, the store now owns the product, yet the result stays false because its empty
		// signature is refused.
		assertEquals("onBuyBasisVersionResult(false)", await("onBuyBasisVersionResult"));
		assertTrue(store.owns(PlayBillingClient.BASIS_VERSION));

		// Delivered directly, the purchase gives true; the basis version stays owned, unlike the
		// skattaler package below, which is consumed.
		billing.purchaseListener.onPurchase(owned(0));
		assertEquals("onBuyBasisVersionResult(true)", await("onBuyBasisVersionResult"));
		ShopStart.awaitLog("Developer payload successfully deleted.");
		assertTrue(store.owns(PlayBillingClient.BASIS_VERSION));
		assertFalse(billing.busy);
	}

	@Test
	public void basisVersionBoughtIsAnsweredFromTheInventory() throws Exception {
		shop.queryBasisVersionBought();
		assertEquals("onQueryBasisVersionBoughtResult(false)", await("onQueryBasisVersionBoughtResult"));

		Inventory inventory = new Inventory();
		inventory.addPurchase(Purchase.fromJson(true, "{\"productId\":\"basisversion\"}", ""));
		billing.pendingInventoryListener.onInventory(inventory);
		assertEquals("onQueryBasisVersionBoughtResult(true)", await("onQueryBasisVersionBoughtResult"));
		assertFalse(billing.busy);
	}

	@Test
	public void skattalerPackageIsConsumedAndReportedFromBehindTheSignatureCheck() throws Exception {
		store.setPaid("skattalerpackage2");
		buy(() -> shop.buySkattalerPackageAsync(2));
		assertEquals("onBuySkattalerPackageResult(false, 2)", await("onBuySkattalerPackageResult"));

		billing.purchaseListener.onPurchase(owned(0));
		assertEquals("onBuySkattalerPackageResult(true, 2)", await("onBuySkattalerPackageResult"));
		ShopStart.awaitLog("Developer payload successfully deleted.");
		assertFalse(store.owns("skattalerpackage2"));
		assertFalse(billing.busy);
	}

	@Test
	public void ownedPackagesAreRestoredWhenTheGameIsReady() throws Exception {
		for (int packageNr : new int[] { 1, 3 }) {
			store.setPaid("skattalerpackage" + packageNr);
			buy(() -> shop.buySkattalerPackageAsync(packageNr));
			await("onBuySkattalerPackageResult");
		}
		shop.onCPlusPlusShopManagerAvailable();
		// Each package is owned but its result was refused; once the game is ready the shop first
		// answers (false, 0), then the inventory gives one true result per package and consumes
		// both.
		assertEquals("onBuySkattalerPackageResult(false, 0)", await("onBuySkattalerPackageResult"));

		Inventory inventory = new Inventory();
		inventory.addPurchase(owned(0));
		inventory.addPurchase(owned(1));
		billing.pendingInventoryListener.onInventory(inventory);
		String first = await("onBuySkattalerPackageResult");
		String second = await("onBuySkattalerPackageResult");
		// The TreeSet sorts the two results, since they may arrive in either order.
		assertEquals("[onBuySkattalerPackageResult(true, 1), onBuySkattalerPackageResult(true, 3)]",
				new java.util.TreeSet<String>(java.util.Arrays.asList(first, second)).toString());
		assertFalse(store.owns("skattalerpackage1") || store.owns("skattalerpackage3"));
		assertFalse(billing.busy);
	}

	@Test
	public void secondPurchaseWhileOneRunsIsRefusedAsBusy() throws Exception {
		shop.buySkattalerPackageAsync(1);
		ShopStart.awaitUntil(() -> billing.pendingDeveloperPayload != null);
		shop.buyBasisVersionAsync();
		// The first purchase still waits at its buy screen, so the second is refused with false.
		assertEquals("onBuyBasisVersionResult(false)", await("onBuyBasisVersionResult"));
	}
}
