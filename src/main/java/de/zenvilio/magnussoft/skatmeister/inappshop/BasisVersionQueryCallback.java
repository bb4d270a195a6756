/*
 * Maps the billing library's availability answer for the basis version onto a boolean for the
 * manager: onSuccess reports true and onFailure reports false.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.AvailabilityListener;

class BasisVersionQueryCallback implements AvailabilityListener {
	final InAppShopManager manager;
	BasisVersionQueryCallback(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess() {
		manager.onQueryBasisVersionBoughtResult(true);
	}
	@Override
	public void onFailure() {
		manager.onQueryBasisVersionBoughtResult(false);
	}
}
