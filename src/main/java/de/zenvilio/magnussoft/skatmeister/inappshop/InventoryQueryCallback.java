/*
 * Turns the inventory reply into one ResultCallback call carrying the success flag, the Skattaler
 * count and the allowed-product list text. A null reply or false success flag gives 0 and an empty
 * string; a missing field also falls back to 0 or empty.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class InventoryQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    InventoryQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        int skattaler = 0;
        String list = "";
        if (success) {
            skattaler = json.optInt("skattaler", 0);
            list = json.optString("allowed-product-list", "");
            AppLog.debug("InAppVirtualShop", "Inventory queried. " + skattaler + " Skattaler"
                    + "    allowed: " + list);
        }

        // A null callback discards the result.
        if (callback != null)
            callback.onResult(success, skattaler, list);
    }
}
