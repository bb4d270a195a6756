package de.zenvilio.magnussoft.skatmeister.inappshop;

class PackageBuyCallback implements ResultCallback {
	final InAppShopManager manager;
	
	private final int packageId;
	
	PackageBuyCallback(InAppShopManager manager, int packageId) {
		this.manager = manager;
		this.packageId = packageId;
	}
	@Override
	public void onResult(boolean success, int code, String developerPayload) {
		if (success) {
			// On success, the developer payload from the first step goes to the billing backend. Any
			// failure reports this package id.
			manager.shopBackend.buySkattalerPackage(packageId, developerPayload,
					new PackageConsumeCallback(this, packageId));
		} else {
			manager.onBuySkattalerPackageResult(false, packageId);
		}
	}
}
