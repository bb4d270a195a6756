/*
 * Turns the server's JSON answer to a credit request into a ResultCallback call. The code carries
 * the amount given at construction, not a value read from the response.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class CreditSkattalerCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	private final int amount;
	CreditSkattalerCallback(VirtualShopClient client, ResultCallback callback, int amount) {
		this.client = client;
		this.callback = callback;
		this.amount = amount;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		// A null result or a missing success key counts as failure.
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "Skattaler successfully credited.");
		}
		if (callback != null)
			callback.onResult(success, amount, "");
	}
}
