/*
 * Called once per consumed package, so an inventory with several packages gives several calls.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Told the outcome of a consumed purchase; onSuccess gets the Skattaler package number.
 */
public interface PurchaseListener {

	public void onSuccess(int packageNr);
	public void onFailure(int errorCode);
}
