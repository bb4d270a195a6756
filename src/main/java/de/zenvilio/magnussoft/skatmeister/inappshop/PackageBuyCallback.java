package de.zenvilio.magnussoft.skatmeister.inappshop;

class PackageBuyCallback implements ResultCallback {
	final InAppShopManager manager;
	
	private final int packageId;
	
	PackageBuyCallback(InAppShopManager manager, int packageId) {
		this.manager = manager;
		this.packageId = packageId;
	}
	@Override
	public void onResult(boolean success, int purchaseType, String purchaseToken) {
		if (success) {
			// On success, the token from the first step goes to the billing backend. Any failure
			// reports this package id.
			manager.shopBackend.buySkattalerPackage(packageId, purchaseToken,
					new PackageConsumeCallback(this, packageId));
		} else {
			manager.onBuySkattalerPackageResult(false, packageId);
		}
	}
}
