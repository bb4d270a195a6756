/*
 * Turns the JSON reply of a date-time request into one ResultCallback call. Success needs a
 * non-null reply whose success flag is true, and only then is the date-time text taken; otherwise
 * the text is an empty string.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class DateTimeQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    DateTimeQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        String dateAndTime = "";
        if (success) {
            dateAndTime = json.optString("date-time", "");
            AppLog.debug("InAppVirtualShop", "Date and time successfully fetched.");
        }

        // The numeric argument is always -1 for this request. A null callback simply drops the
        // result.
        if (callback != null)
            callback.onResult(success, -1, dateAndTime);
    }
}
