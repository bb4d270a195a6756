/*
 * Calls the shop's async methods on a started shop and compares the result strings
 * ShadowInAppShopManager records, waiting for each by method name. Every test gets a fresh shop
 * with a registered account, and @After destroys it. Because waits come between calls, each call
 * sees the effect of the one before. The last tests bypass the shop: they feed callbacks directly,
 * mark the client disconnected, or call the host verifier.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.zenvilio.magnussoft.skatmeister.StartActivity;
import de.zenvilio.magnussoft.skatmeister.standin.ShadowInAppShopManager;
import de.zenvilio.magnussoft.skatmeister.standin.ShopStart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The virtual shop calls, made as the C++ side makes them once the shop is available.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualShopTest {
	private ActivityController<StartActivity> controller;
	private InAppShopManager shop;

	@Before
	public void startShop() throws Exception {
		controller = ShopStart.startShop("player@example.com");
		shop = controller.get().shopManager;
	}

	@After
	public void stopShop() {
		controller.pause().stop().destroy();
	}

	private static String await(String method) throws InterruptedException {
		return ShadowInAppShopManager.await(method);
	}

	/**
	 * Waits for the confirmation, so the next call sees the new balance. The result echoes the
	 * amount credited.
	 */
	private void credit(int skattaler) throws InterruptedException {
		shop.creditSkattalerAsync(skattaler);
		assertEquals("onCreditSkattalerResult(true, " + skattaler + ")", await("onCreditSkattalerResult"));
	}

	@Test
	public void creditedSkattalerAddUpInTheBalance() throws Exception {
		credit(500);
		credit(20);
		shop.querySkattalerAsync();
		// 500 plus 20 gives 520, which shows a fresh account starts at zero.
		assertEquals("onQuerySkattalerResult(true, 520)", await("onQuerySkattalerResult"));
	}

	@Test
	public void boughtProductIsPaidListedAndAllowed() throws Exception {
		credit(500);
		shop.buyProductAsync(1);
		assertEquals("onBuyProductResult(true, 1)", await("onBuyProductResult"));
		shop.querySkattalerAsync();
		// Product 1 costs 200 in the catalogue, so 500 leaves 300. The purchase list then holds
		// product 1 after code 0.
		assertEquals("onQuerySkattalerResult(true, 300)", await("onQuerySkattalerResult"));
		shop.queryPurchasesAsync();
		assertEquals("onQueryPurchasesResult(true, 0, 1)", await("onQueryPurchasesResult"));
		shop.queryIsUserAllowedToUseAsync(1);
		assertEquals("onQueryIsUserAllowedToUseResult(true, 1)", await("onQueryIsUserAllowedToUseResult"));
	}

	@Test
	public void productTheBalanceCannotPayIsNotBought() throws Exception {
		credit(100);
		shop.buyProductAsync(3);
		// Product 3 costs 1000, so a balance of 100 cannot pay. The inventory shows the unchanged
		// 100 and no products.
		assertEquals("onBuyProductResult(false, 3)", await("onBuyProductResult"));
		shop.queryInventoryAsync();
		assertEquals("onQueryInventoryResult(true, 100, )", await("onQueryInventoryResult"));
	}

	@Test
	public void productsAndRentProductsComeFromTheCatalogue() throws Exception {
		shop.queryProductsAsync();
		// Groups end with a semicolon: ids first, then prices, so products 1, 2 and 3 cost 200,
		// 500 and 1000.
		assertEquals("onQueryProductsResult(true, 0, 1,2,3;200,500,1000;)", await("onQueryProductsResult"));
		shop.queryRentProductsAsync();
		// Rent products 11 and 12 unlock products 2 and 3, for 50 and 100, over 7 and 30 days.
		assertEquals("onQueryRentProductsResult(true, 0, 11,12;2,3;50,100;7,30;)", await("onQueryRentProductsResult"));
	}

	@Test
	public void rentedProductIsAllowedUntilTheRentEnds() throws Exception {
		// Product 3 is not allowed before any rent.
		shop.queryIsUserAllowedToUseAsync(3);
		assertEquals("onQueryIsUserAllowedToUseResult(false, 3)", await("onQueryIsUserAllowedToUseResult"));
		credit(150);
		shop.rentProductAsync(12);
		// Rent product 12 takes 100 of the 150, leaving 50, and runs 30 days.
		assertEquals("onRentProductResult(true, 12)", await("onRentProductResult"));
		shop.queryRentsAsync();
		// The expected end is now plus 30 days of 86400000 ms, compared as a date only.
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		assertTrue(await("onQueryRentsResult").startsWith("onQueryRentsResult(true, 0, 12;" + end));
		shop.queryInventoryAsync();
		// The inventory holds the balance of 50 and product 3, now usable through the rent.
		assertEquals("onQueryInventoryResult(true, 50, 3)", await("onQueryInventoryResult"));
	}

	@Test
	public void dateTimeIsTheServersTime() throws Exception {
		shop.getDateTimeAsync();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only the date part is compared, since the time of the answer moves. The code in the
		// result is -1.
		assertTrue(await("onGetDateTimeResult").startsWith("onGetDateTimeResult(true, -1, " + today));
	}

	@Test
	public void failedOrEmptyAnswersReportFailureWithTheirCode() throws Exception {
		VirtualShopClient client = shop.virtualShop;
		List<String> results = new ArrayList<String>();
		// Every callback reports into one list as success, code and message.
		ResultCallback record = (success, code, message) -> results.add(success + " " + code + " " + message);
		JsonResponseCallback[] callbacks = {
				new AllowProductCallback(client, 7, record), new BuyProductCallback(client, 7, record),
				new RentProductCallback(client, 7, record), new CreditSkattalerCallback(client, record, 50),
				new GetSkattalerCallback(client, record), new InventoryQueryCallback(client, record),
				new DateTimeQueryCallback(client, record), new DevPayloadCreateCallback(client, record),
				new DevPayloadDeleteCallback(client, record), new SuccessOnlyCallback(client, record),
				new UserRegisterCallback(client, record), new ProductQueryCallback(client, record),
				new PurchaseQueryCallback(client, record), new RentProductQueryCallback(client, record),
				new RentQueryCallback(client, record) };
		// Expected per callback, in order: the product id 7 for allow, buy and rent; the amount 50
		// for credit; 0 for the balance, inventory and list queries; and -1 for the date, payload,
		// plain success and register calls. Messages are empty.
		String expected = "false 7 ,false 7 ,false 7 ,false 50 ,false 0 ,false 0 ,false -1 ,false -1 ,"
				+ "false -1 ,false -1 ,false -1 ,false 0 ,false 0 ,false 0 ,false 0 ";
		// A null answer and an empty object must fail the same way.
		for (JSONObject answer : new JSONObject[] { null, new JSONObject() }) {
			results.clear();
			for (JsonResponseCallback callback : callbacks)
				callback.onResponse("virshop.php", answer);
			assertEquals(expected, String.join(",", results));
		}
	}

	@Test
	public void clientSendsNothingWhileNotConnected() throws Exception {
		// With the client marked disconnected, no call may log under HttpsHelper, which the test
		// takes to mean nothing was sent.
		shop.virtualShop.setConnected(false);
		ShadowLog.clear();
		shop.querySkattalerAsync();
		shop.creditSkattalerAsync(5);
		shop.queryProductsAsync();
		shop.buyProductAsync(1);
		shop.queryPurchasesAsync();
		shop.queryRentProductsAsync();
		shop.rentProductAsync(11);
		shop.queryRentsAsync();
		shop.queryIsUserAllowedToUseAsync(1);
		shop.queryInventoryAsync();
		shop.virtualShop.registerUser("player@example.com", null);
		shop.virtualShop.isUserRegistered("player@example.com", null);
		assertTrue(ShadowLog.getLogsForTag("HttpsHelper").isEmpty());
	}

	@Test
	public void pinnedHostVerifierAcceptsOnlyTheServersAddressAndName() throws Exception {
		PinnedHostVerifier verifier = new PinnedHostVerifier();
		// The exact host, its URL with the port and a null third argument pass without an
		// exception.
		verifier.verify("127.0.0.1", new String[] { "https://127.0.0.1:443" }, null);
		// Each refused case differs in one point: another host, the URL without its port, an extra
		// URL entry, or a non-null third argument.
		String[][][] refused = { { { "127.0.0.2" }, { "https://127.0.0.1:443" }, null },
				{ { "127.0.0.1" }, { "https://127.0.0.1" }, null },
				{ { "127.0.0.1" }, { "https://127.0.0.1:443", "other" }, null },
				{ { "127.0.0.1" }, { "https://127.0.0.1:443" }, { "127.0.0.1" } } };
		for (String[][] peer : refused)
			try {
				verifier.verify(peer[0][0], peer[1], peer[2]);
				// Reaching this line means the peer was accepted. The AssertionError is not caught
				// by the handler below, so it fails the test.
				throw new AssertionError("accepted " + peer[0][0] + " " + Arrays.toString(peer[1]));
			} catch (SSLPeerUnverifiedException expected) {
			}
	}
}
