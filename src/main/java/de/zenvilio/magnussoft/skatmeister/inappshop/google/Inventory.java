/*
 * Holds purchases keyed by product id, so a second purchase with the same id replaces the first.
 * The lists it returns are new copies of the map's values, and getProductIds filters them by
 * in-app flag.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	
	private Map<String, Purchase> purchases;
	
	public Inventory() {
		this.purchases = new HashMap<String, Purchase>();
	}
	
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>( this.purchases.values());
	}
	
	public List<String> getProductIds(boolean inApp) {
		List<String> list = new ArrayList<String>();
		for (Purchase purchase : this.purchases.values()) {
			if (purchase.isInApp() == inApp)
				list.add(purchase.getProductId());
		}
		return list;
	}
	
	public void addPurchase(final Purchase purchase) {
		this.purchases.put(purchase.getProductId(), purchase);
	}
	
	public boolean hasPurchase(final String sku) {
		return this.purchases.containsKey(sku);
	}
	
	public Purchase getPurchase(final String sku) {
		// Returns null for an unknown id.
		return this.purchases.get(sku);
	}
}
