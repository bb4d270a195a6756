/*
 * Reads the developer payload from the server's answer to a create request and passes it on as the
 * message, with a code of -1.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class DevPayloadCreateCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	DevPayloadCreateCallback(VirtualShopClient client, ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		boolean success = (result != null) && result.optBoolean("success", false);
		// Stays empty on failure, and also on success when the response has no developer-payload
		// key.
		String devPayload = "";
		if (success) {
			devPayload = result.optString("developer-payload", "");
			AppLog.log("InAppVirtualShop", "Developer payload successfully created.");
		}
		if (callback != null)
			callback.onResult(success, -1, devPayload);
	}
}
