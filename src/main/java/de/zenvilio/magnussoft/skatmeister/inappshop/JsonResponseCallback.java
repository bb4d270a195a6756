/*
 * Receives a request path and its parsed JSON reply, which may be null.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

public interface JsonResponseCallback {
	public void onResponse(String path, JSONObject result);
}
