/*
 * Runs one JSON POST to the shop server through HttpsHelper and logs the URL and reply. It then
 * hands the path and reply to the callback on the thread that runs the task.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import android.content.Context;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class PostRequestTask implements Runnable {
	private final String path;
	private final JSONObject params;
	private final Context context;
	private final JsonResponseCallback callback;
	PostRequestTask(String path, JSONObject params, Context context, JsonResponseCallback callback) {
		this.path = path;
		this.params = params;
		this.context = context;
		this.callback = callback;
	}
	@Override
	public void run() {
		// May be null; the log shows "null" and the callback receives the null as is.
		JSONObject result = HttpsHelper.postJson(path, params, context);
		AppLog.log("HttpsHelper", "POST Request to: https://" + HttpsHelper.SERVER + "/" + path
				+ "   Returned result: " + ((result != null) ? result.toString() : "null"));
		
		if (callback != null)
			callback.onResponse(path, result);
	}
}
