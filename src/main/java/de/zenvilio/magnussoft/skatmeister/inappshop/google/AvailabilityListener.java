/*
 * onSuccess means owned, and onFailure means not owned or a failed load.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Told whether a product is owned.
 */
public interface AvailabilityListener {

	public void onSuccess();
	public void onFailure();
}
