/*
 * Turns the server's answer to a user registration request into a ResultCallback call with code -1
 * and an empty message. Only success is logged.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class UserRegisterCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	UserRegisterCallback(VirtualShopClient client, ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		// A null result or no success key counts as not registered.
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "User successfully registered.");
		}
		if (callback != null)
			callback.onResult(success, -1, "");
	}
}
