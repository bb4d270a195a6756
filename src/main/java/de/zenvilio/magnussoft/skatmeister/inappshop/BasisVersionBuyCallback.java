package de.zenvilio.magnussoft.skatmeister.inappshop;

class BasisVersionBuyCallback implements ResultCallback {
	final InAppShopManager manager;

	BasisVersionBuyCallback(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String developerPayload) {
		// On success, the developer payload goes to the billing backend. The code is not used.
		if (success) {
			manager.shopBackend.buyBasisVersion(developerPayload,
					new BasisVersionConsumeCallback(this));
		} else {
			manager.onBuyBasisVersionResult(false);
		}
	}
}
