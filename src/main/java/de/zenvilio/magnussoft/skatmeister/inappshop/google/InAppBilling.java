/*
 * Wraps the binding to the Play billing service for one activity and posts each request as a task
 * to the UI thread. startSetup must run first; the service connection then fills billingService,
 * setupDone and subscriptionSupported. The tasks receive this object, and its package-visible
 * fields hold the state they share. Every operation ends through one of the notify methods, which
 * clear busy before calling back, so a listener may start the next operation from its callback, as
 * ConsumeAdapter does. dispose marks the object disposed and unbinds.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.util.ArrayList;

/**
 * Play billing (API version 3) for one activity. Purchase, consume and inventory load each run on
 * the main thread, one at a time: busy is set while one runs and every notify clears it.
 */
public class InAppBilling {

	final Object lock = new Object();
	final Object skuLock = new Object();
	final Object inventoryLock = new Object();

	/**
	 * Cleared by every notify method before its listener runs, so a callback can start the next
	 * operation at once.
	 */
	boolean busy = false;
	int requestCode;
	boolean purchaseInApp;
	PurchaseListener2 purchaseListener;
	SkuDetailsListener pendingSkuListener;
	InventoryListener pendingInventoryListener;
	String pendingDeveloperPayload;

	/**
	 * Null before the service connects, after a disconnect and after dispose. loadInventory calls
	 * it without a check, so it needs a connected service.
	 */
	IInAppBillingService billingService;
	final Context context;
	final Activity activity;
	final String publicKey;

	boolean setupDone = false;
	boolean subscriptionSupported = false;
	private boolean disposed = false;
	private BillingServiceConnection serviceConnection = null;

	public InAppBilling(Activity activity, String publicKey) {
		this.activity = activity;
		// Binding and unbinding both use the application context, so dispose unbinds from the same
		// context startSetup bound with. activity is kept for runOnUiThread.
		this.context = activity.getApplicationContext();
		this.publicKey = publicKey;
	}

	/**
	 * Binds the Play billing service. The listener hears whether in-app billing is supported.
	 */
	public void startSetup(SimpleBillingListener listener) {
		// Kept so dispose can unbind this exact connection.
		serviceConnection = new BillingServiceConnection(this, listener);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package makes the bind reach only its billing
		// service.
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			// A failed bind leaves nothing to unbind and reports 3 right away, without waiting for
			// a connection.
			serviceConnection = null;
			listener.onError(3);
		}
	}

	boolean isDisposed() {
		return disposed;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	boolean isSubscriptionSupported() {
		return subscriptionSupported;
	}

	void purchase(String productId, String developerPayload, PurchaseListener2 listener) {
		// runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
		// so the result may arrive after this method returns.
		activity.runOnUiThread(new PurchaseTask(this, listener, true, productId, developerPayload));
	}

	void consume(Purchase purchase, SkuDetailsListener listener) {
		// Only the purchase token goes to the task, and the rest of the purchase is not needed for
		// consuming.
		activity.runOnUiThread(new SkuDetailsTask(this, listener, purchase.getPurchaseToken()));
	}

	void queryInventory(InventoryListener listener) {
		activity.runOnUiThread(new InventoryLoadTask(this, listener, true));
	}

	/**
	 * @return Whether the result belonged to a purchase started here.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A fresh task handles each result, and its done flag becomes the answer, so the activity
		// can pass unclaimed results on.
		PurchaseResultTask task = new PurchaseResultTask(this, requestCode, data, resultCode);
		task.handleResult();
		return task.done;
	}

	void dispose() {
		// disposed is set first, so a service connection arriving later is ignored by
		// BillingServiceConnection.
		disposed = true;
		setupDone = false;
		// Unbinding only when a connection exists keeps a failed startSetup, or a second dispose,
		// from unbinding twice.
		if (serviceConnection != null)
			context.unbindService(serviceConnection);
		serviceConnection = null;
		billingService = null;
	}

	/**
	 * All notify methods share one shape: clear busy, then call the listener if there is one. A
	 * null listener therefore still ends the operation.
	 */
	void notifyPurchaseError(PurchaseListener2 listener, int errorNo) {
		busy = false;
		if (listener != null)
			listener.onError(errorNo);
	}

	void notifyPurchaseSuccess(PurchaseListener2 listener, Purchase purchase) {
		busy = false;
		if (listener != null)
			listener.onPurchase(purchase);
	}

	void notifySkuDetailsError(SkuDetailsListener listener, int errorNo) {
		busy = false;
		if (listener != null)
			listener.onError(errorNo);
	}

	void notifySkuDetailsSuccess(SkuDetailsListener listener) {
		busy = false;
		if (listener != null)
			listener.onSuccess();
	}

	void notifyInventoryError(InventoryListener listener, int errorNo) {
		busy = false;
		if (listener != null)
			listener.onError(errorNo);
	}

	void notifyInventorySuccess(Inventory inventory, InventoryListener listener) {
		busy = false;
		if (listener != null)
			listener.onInventory(inventory);
	}

	static boolean isValidResponse(InAppBilling owner, Bundle response) {
		return response != null;
	}

	/**
	 * A missing code means OK; a code of another type than Integer or Long is a bad response (-1002).
	 */
	static int getResponseCode(InAppBilling owner, Bundle response) {
		// Example: an Integer 7 or a Long 7 both give 7, a String gives -1002, and a null bundle
		// gives 0.
		Object code = (response != null) ? response.get("RESPONSE_CODE") : null;
		if (code == null)
			return 0;
		if (code instanceof Integer)
			return ((Integer) code).intValue();
		if (code instanceof Long)
			return (int) ((Long) code).longValue();
		AppLog.error("InAppGoogleHelper", "Unexpected type of response code: " + code.getClass().getName());
		return -1002;
	}

	static int getResponseCode(InAppBilling owner, Intent data) {
		// data must not be null. Extras that are absent count as a code of 0.
		return getResponseCode(owner, data.getExtras());
	}

	/**
	 * Adds every owned purchase to the inventory, following the continuation token.
	 * @return 0, a response code of the service, -1001 when the service failed, -1002 for a bad
	 * response and -1003 when a purchase fails the signature check.
	 */
	static int loadInventory(InAppBilling owner, Inventory inventory, boolean inApp) {
		// One verifier serves every purchase on every page.
		SignatureVerifier verifier = new SignatureVerifier();
		String continuationToken = null;
		try {
			// The first page is fetched with a null token and each later page with the previous
			// page's token. The loop ends on a null or empty token.
			do {
				Bundle purchases = owner.billingService.getPurchases(3, owner.context.getPackageName(),
						inApp ? "inapp" : "subs", continuationToken);
				int responseCode = getResponseCode(owner, purchases);
				// A non-zero code aborts the whole load, and purchases added from earlier pages
				// stay in the inventory.
				if (responseCode != 0)
					return responseCode;
				ArrayList<String> dataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists pair by index, so a missing list or a length mismatch makes the
				// page unusable.
				if (dataList == null || signatureList == null || dataList.size() != signatureList.size())
					return -1002;
				for (int i = 0; i < dataList.size(); i++) {
					// The signature is checked on the raw string before parsing, and one bad
					// signature stops the load at once.
					if (!verifier.verify(owner.publicKey, dataList.get(i), signatureList.get(i)))
						return -1003;
					Purchase purchase = Purchase.fromJson(inApp, dataList.get(i), signatureList.get(i));
					// A purchase that fromJson cannot build counts as a malformed response.
					if (purchase == null)
						return -1002;
					inventory.addPurchase(purchase);
				}
				continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			// A remote failure on any page gives -1001.
			return -1001;
		}
		return 0;
	}
}
