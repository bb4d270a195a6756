package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Callback for a purchase. onPurchase comes only after the signature and payload checks pass.
 */
public interface PurchaseListener2 {

	public void onPurchase(Purchase purchase);
	public void onError(int errorNo);
}
