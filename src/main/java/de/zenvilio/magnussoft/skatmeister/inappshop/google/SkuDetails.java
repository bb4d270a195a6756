/*
 * Parses a product description JSON into productId, type, price, title and description, tagged
 * with an in-app flag. fromJson returns null when the text fails to parse as a JSON object, and
 * absent keys become empty strings. Only productId has a getter.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	
	private boolean inApp;
	private String productId;
	private String type;
	private String price;
	private String title;
	private String description;
	private String originalJson;
	
	public static SkuDetails fromJson(final boolean inApp, final String json) {
		SkuDetails skuDetails = null;
		
		try {
			JSONObject jObject = new JSONObject(json);
			String productId = jObject.optString("productId");
			String type = jObject.optString("type");
			String price = jObject.optString("price");
			String title = jObject.optString("title");
			String description = jObject.optString("description");
			
			skuDetails = new SkuDetails();
			
			skuDetails.originalJson = json;
			skuDetails.inApp = inApp;
			skuDetails.productId = productId;
			skuDetails.type = type;
			skuDetails.price = price;
			skuDetails.title = title;
			skuDetails.description = description;
			
		} catch (JSONException e) {
		}
		
		return skuDetails;
	}

	public String getProductId() {
		return this.productId;
	}
}
