/*
 * Tests InAppBilling's rules in isolation: each test builds an InAppBilling whose billing service
 * is a java.lang.reflect.Proxy, so a lambda decides what every service call returns or throws, and
 * then checks the error numbers the tasks report. The shared Recorder serves as both purchase and
 * SKU details listener, collecting errors in order in errors and the last purchase in purchase.
 * Signed data comes from fresh RSA key pairs, so the matching public key passes the signature
 * check and a key from another pair fails it.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of InAppBilling and its tasks: response codes, error tables, the purchase result
 * checks and the inventory load.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
	private final List<Integer> errors = new ArrayList<Integer>();
	private Purchase purchase = null;

	private class Recorder implements PurchaseListener2, SkuDetailsListener {
		@Override
		public void onPurchase(Purchase purchase) {
			BillingRulesTest.this.purchase = purchase;
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int errorNo) {
			errors.add(errorNo);
		}
	}

	private final Recorder recorder = new Recorder();

	/**
	 * setupDone is set by hand and billingService is a proxy that sends every IInAppBillingService
	 * method to the one handler, whichever method is called; the activity is built but not
	 * created.
	 */
	private static InAppBilling billing(String publicKey, InvocationHandler service) {
		InAppBilling billing = new InAppBilling(Robolectric.buildActivity(Activity.class).get(), publicKey);
		billing.setupDone = true;
		billing.billingService = (IInAppBillingService) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
				new Class<?>[] { IInAppBillingService.class }, service);
		return billing;
	}

	/**
	 * Puts RESPONSE_CODE as an int, a long or a string, or leaves it out for null, so
	 * getResponseCode can be checked against each type.
	 */
	private static Bundle response(Object code) {
		Bundle bundle = new Bundle();
		if (code instanceof Integer)
			bundle.putInt("RESPONSE_CODE", (Integer) code);
		else if (code instanceof Long)
			bundle.putLong("RESPONSE_CODE", (Long) code);
		else if (code != null)
			bundle.putString("RESPONSE_CODE", code.toString());
		return bundle;
	}

	private static String sign(KeyPair keys, String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
	}

	/**
	 * Each call makes a new 1024-bit pair, so a second call gives a key that does not match the
	 * first one's signatures.
	 */
	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	@Test
	public void responseCodeIsReadFromBundlesAndIntents() {
		// Expected: no code gives 0, int and long codes are read as they are, a string code gives
		// -1002, and an Intent's extras are read the same way, with 0 when it has none.
		assertEquals(0, InAppBilling.getResponseCode(null, response(null)));
		assertEquals(5, InAppBilling.getResponseCode(null, response(5)));
		assertEquals(7, InAppBilling.getResponseCode(null, response(7L)));
		assertEquals(-1002, InAppBilling.getResponseCode(null, response("7")));
		assertEquals(6, InAppBilling.getResponseCode(null, new Intent().putExtras(response(6))));
		assertEquals(0, InAppBilling.getResponseCode(null, new Intent()));
	}

	@Test
	public void purchaseTaskMapsEachResponseCodeToItsError() {
		// codes[i] must give expected[i], for example -1001 gives 4 and the unlisted 99 gives 11;
		// each code gets a fresh billing, and busy must be clear after every run.
		int[] codes = { -1001, 1, 2, 3, 4, 5, 6, 7, -1007, -1008, -1006, -1003, -1009, -1004, -1002, -1005, 99 };
		int[] expected = { 4, 5, 11, 6, 7, 8, 9, 10, 8, 11, 3, 14, 12, 13, 15, 5, 11 };
		for (int code : codes) {
			InAppBilling billing = billing("", (proxy, method, args) -> response(code));
			new PurchaseTask(billing, recorder, true, "basisversion", "payload").run();
			assertFalse(billing.busy);
		}
		// Four more runs add one error each, expected as 15, 4, 2 and 0: the service answers null,
		// the service throws with the flag true, then with it false, and setup is not done.
		InAppBilling billing = billing("", (proxy, method, args) -> null);
		new PurchaseTask(billing, recorder, true, "basisversion", "payload").run();
		billing = billing("", (proxy, method, args) -> { throw new RemoteException(); });
		new PurchaseTask(billing, recorder, true, "basisversion", "payload").run();
		new PurchaseTask(billing, recorder, false, "basisversion", "payload").run();
		billing.setupDone = false;
		new PurchaseTask(billing, recorder, true, "basisversion", "payload").run();
		assertEquals(Arrays.toString(expected) + "[15, 4, 2, 0]", Arrays.toString(errors.subList(0, 17).toArray())
				+ errors.subList(17, 21));
	}

	@Test
	public void consumeMapsEachResponseCodeToItsError() {
		// Consume errors for the same codes plus -10010, for example -1001 gives 23, -10010 gives
		// 38 and 99 gives 32; busy is set before each run so assertFalse shows the notifier clears
		// it.
		int[] codes = { -1001, 1, 2, 3, 4, 5, 6, 7, -1007, -1008, -1006, -1003, -1009, -1004, -1002, -1005, -10010, 99 };
		InAppBilling billing = billing("", (proxy, method, args) -> null);
		for (int code : codes) {
			billing.busy = true;
			new ResponseCodeErrorNotifier(new SkuDetailsQueryTask(new SkuDetailsTask(billing, recorder, "token"), "token",
					null, recorder), code, recorder).run();
			assertFalse(billing.busy);
		}
		assertEquals("[23, 26, 32, 27, 28, 29, 30, 31, 29, 32, 25, 35, 33, 34, 56, 26, 38, 32]", errors.toString());
	}

	@Test
	public void purchaseResultPassesOnlyASignedPurchaseWithItsPayload() throws Exception {
		KeyPair keys = keys();
		String data = "{\"productId\":\"basisversion\",\"developerPayload\":\"payload\"}";
		InAppBilling billing = billing(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT), (proxy, method, args) -> null);
		// These fields are what a started purchase holds: the request code to match, the listener
		// to tell and the payload the purchase must carry.
		billing.requestCode = 12131415;
		billing.purchaseListener = recorder;
		billing.pendingDeveloperPayload = "payload";
		// Cases in order: request code 123456 (not the billing's), no intent, RESULT_CANCELED,
		// response code 1, no purchase data, data that is not JSON, and a signature from another
		// pair. Only the first is refused (false); busy is set before each call to show that every
		// path, even the refused one, clears it.
		Intent[] results = { new Intent(), null, result(0, data, sign(keys, data)), result(1, data, sign(keys, data)),
				result(0, null, sign(keys, data)), result(0, "{", sign(keys, "{")), result(0, data, sign(keys(), data)) };
		int[] resultCodes = { Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK,
				Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_OK };
		String done = "";
		for (int i = 0; i < results.length; i++) {
			billing.busy = true;
			done += billing.handleActivityResult((i == 0) ? 123456 : 12131415, resultCodes[i], results[i]) + " ";
			assertFalse(billing.busy);
		}
		billing.pendingDeveloperPayload = "other";
		done += billing.handleActivityResult(12131415, Activity.RESULT_OK, result(0, data, sign(keys, data)));
		assertEquals("false true true true true true true true", done);
		// Read as one error per call in call order, the wrong key gives 14 and a payload that
		// differs from the pending one gives 16; no case reaches onPurchase.
		assertEquals("[17, 15, 15, 15, 9, 15, 14, 16]", errors.toString());
		assertEquals(null, purchase);

		billing.pendingDeveloperPayload = "payload";
		assertTrue(billing.handleActivityResult(12131415, Activity.RESULT_OK, result(0, data, sign(keys, data))));
		assertEquals("basisversion", purchase.getProductId());
	}

	private static Intent result(int code, String data, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", code).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void inventoryLoadFollowsPagesAndRefusesUnsignedPurchases() throws Exception {
		KeyPair keys = keys();
		String first = "{\"productId\":\"skattalerpackage1\"}";
		String second = "{\"productId\":\"basisversion\"}";
		String secondSignature = sign(keys, second);
		// Answers getPurchases by its continuation token (args[3]): none gives the first product
		// and token "next", "next" gives the second product and no token, so a full load takes two
		// calls.
		InvocationHandler pages = (proxy, method, args) -> {
			Bundle page = response(0);
			boolean firstPage = args[3] == null;
			page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(firstPage ? first : second)));
			page.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
					new ArrayList<String>(Arrays.asList(firstPage ? sign(keys, first) : secondSignature)));
			page.putString("INAPP_CONTINUATION_TOKEN", firstPage ? "next" : null);
			return page;
		};
		String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
		Inventory inventory = new Inventory();
		assertEquals(0, InAppBilling.loadInventory(billing(key, pages), inventory, true));
		assertTrue(inventory.hasPurchase("skattalerpackage1") && inventory.hasPurchase("basisversion"));

		// The same pages checked against another pair's key give -1003; a success with no purchase
		// lists gives -1002, code 6 is passed on as it is, and a RemoteException gives -1001.
		assertEquals(-1003, InAppBilling.loadInventory(billing(Base64.encodeToString(keys().getPublic().getEncoded(),
				Base64.DEFAULT), pages), new Inventory(), true));
		assertEquals(-1002, InAppBilling.loadInventory(billing(key, (proxy, method, args) -> response(0)), inventory, true));
		assertEquals(6, InAppBilling.loadInventory(billing(key, (proxy, method, args) -> response(6)), inventory, true));
		assertEquals(-1001, InAppBilling.loadInventory(billing(key, (proxy, method, args) -> {
			throw new RemoteException();
		}), inventory, true));
	}
}
