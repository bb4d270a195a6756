// Stand-in for the Play Store's billing service, not the real Play Store: serves
// IInAppBillingService to the intent InAppBilling binds. It supports in-app billing and holds
// purchases by product id, none at first: unpaid. Its buy screen answers cancelled unless a test's
// own call to setPaid marked that product paid. It cannot sign with the publisher's key, so its
// signatures are empty and the app's signature check refuses them.
package de.zenvilio.magnussoft.skatmeister.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
	private final Application application;
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private final Set<String> paid = new HashSet<String>();
	private String buySku = null;
	private String buyPayload = null;

	private PlayStoreStandIn(Application application) {
		this.application = application;
	}

	/**
	 * Registers a new store for the intent that InAppBilling binds.
	 */
	public static PlayStoreStandIn register(Application application) {
		PlayStoreStandIn store = new PlayStoreStandIn(application);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", PlayStoreStandIn.class.getName()), store);
		return store;
	}

	/**
	 * Only a test calls this: the next buy screen for the product answers paid.
	 */
	public synchronized void setPaid(String sku) {
		paid.add(sku);
	}

	public synchronized boolean owns(String sku) {
		return owned.containsKey(sku);
	}

	/**
	 * Answers the buy screen that the activity started last, through its onActivityResult.
	 */
	public void answerBuyScreen(Activity activity) throws JSONException {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		synchronized (this) {
			if (paid.remove(buySku)) {
				JSONObject purchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
						.put("packageName", application.getPackageName()).put("productId", buySku)
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", buyPayload).put("purchaseToken", UUID.randomUUID().toString());
				owned.put(buySku, purchase);
				data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
						.putExtra("INAPP_DATA_SIGNATURE", "");
				resultCode = Activity.RESULT_OK;
			} else {
				data.putExtra("RESPONSE_CODE", 1);
			}
		}
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" is supported here; "subs" and any other type give 3, whereas the Play Store
		// also supports subscriptions.
		return "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle response = new Bundle();
		if (owned.containsKey(sku)) {
			response.putInt("RESPONSE_CODE", 7);
			return response;
		}
		buySku = sku;
		buyPayload = developerPayload;
		response.putInt("RESPONSE_CODE", 0);
		response.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return response;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> signatures = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add("");
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return response;
	}

	/**
	 * @return 0 when a purchase with the token was owned, else 8 (not owned).
	 */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> purchase : owned.entrySet())
			if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(purchase.getKey());
				return 0;
			}
		return 8;
	}
}
