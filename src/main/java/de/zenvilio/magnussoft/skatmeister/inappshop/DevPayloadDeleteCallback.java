/*
 * Turns the server's answer to a payload delete request into a ResultCallback call with code -1
 * and an empty message. Only success is logged.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class DevPayloadDeleteCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	DevPayloadDeleteCallback(VirtualShopClient client, ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		// A null result or no success key means false.
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "Developer payload successfully deleted.");
		}
		if (callback != null)
			callback.onResult(success, -1, "");
	}
}
