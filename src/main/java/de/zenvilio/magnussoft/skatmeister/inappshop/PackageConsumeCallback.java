/*
 * Reports the billing result for a Skattaler package to the manager, always under the package id
 * fixed at construction.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.PurchaseListener;

class PackageConsumeCallback implements PurchaseListener {
	final PackageBuyCallback parent;
	
	private final int packageId;
	
	PackageConsumeCallback(PackageBuyCallback parent, int packageId) {
		this.parent = parent;
		this.packageId = packageId; 
	}
	@Override
	public void onSuccess(int packageNr) {
		parent.manager.onBuySkattalerPackageResult(true, packageId);
		parent.manager.virtualShop.deleteDeveloperPayload(parent.manager.email, null);
	}
	@Override
	public void onFailure(int errorCode) {
		parent.manager.onBuySkattalerPackageResult(false, packageId);
	}
}
