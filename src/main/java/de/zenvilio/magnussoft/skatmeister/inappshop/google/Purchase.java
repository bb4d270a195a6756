/*
 * Parses a purchase record from the billing service's JSON and keeps it together with the
 * signature and an in-app flag. SkuDetails can be attached later with setSkuDetails.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private boolean inApp;
	private String orderId;
	private String productId;
	private String packageName;
	private long purchaseTime;
	private int purchaseState;
	private String developerPayload;
	private String purchaseToken;
	private String signature;
	private String originalJson;
	/**
	 * Stays null until setSkuDetails is called.
	 */
	private SkuDetails skuDetails;

	/**
	 * Returns null when the text fails to parse as a JSON object. Missing keys become empty
	 * strings or 0 through the opt getters, so a record without productId still yields a Purchase
	 * whose id is empty.
	 */
	public static Purchase fromJson(final boolean inApp, final String json, final String signature) {
		
		Purchase purchase = null;
			
		try {
			JSONObject jObject = new JSONObject(json);
			String orderId = jObject.optString("orderId");
			String productId = jObject.optString("productId");
			String packageName = jObject.optString("packageName");
			long purchaseTime = jObject.optLong("purchaseTime");
			int purchaseState = jObject.optInt("purchaseState");
			String developerPayload = jObject.optString("developerPayload");
			String purchaseToken = jObject.optString("purchaseToken");
		
			purchase = new Purchase();
			purchase.skuDetails = null;
			// The raw text is kept exactly as received and is available through getOriginalJson.
			purchase.originalJson = json;
			purchase.inApp = inApp;
			purchase.orderId = orderId;
			purchase.productId = productId;
			purchase.packageName = packageName;
			purchase.purchaseTime = purchaseTime;
			purchase.purchaseState = purchaseState;
			purchase.developerPayload = developerPayload;
			purchase.purchaseToken = purchaseToken;
			purchase.signature = signature;
			
		} catch (JSONException e) {
			
		}
		return purchase;
	}
	
	public String getOriginalJson() {
		return this.originalJson;
	}
	
	public void setSkuDetails(final SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}
	
	public boolean isInApp() {
		return this.inApp;
	}
	
	public String getProductId() {
		return this.productId;
	}

	public String getDeveloperPayload() {
		return this.developerPayload;
	}
	
	public String getPurchaseToken() {
		return this.purchaseToken;
	}
	
	public String getSignature() {
		return this.signature;
	}

}
