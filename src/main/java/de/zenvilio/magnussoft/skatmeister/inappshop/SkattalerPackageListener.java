package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.PurchaseListener;

class SkattalerPackageListener implements PurchaseListener {
	final InAppShopManager manager;
	SkattalerPackageListener(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess(int packageNr) {
		// Success forwards the package number as the second value. Failure always passes 0.
		manager.onBuySkattalerPackageResult(true, packageNr);
	}
	@Override
	public void onFailure(int errorCode) {
		manager.onBuySkattalerPackageResult(false, 0);
	}
}
