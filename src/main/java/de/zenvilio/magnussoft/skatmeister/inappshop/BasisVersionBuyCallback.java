package de.zenvilio.magnussoft.skatmeister.inappshop;

class BasisVersionBuyCallback implements ResultCallback {
	final InAppShopManager manager;

	BasisVersionBuyCallback(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int purchaseType, String purchaseToken) {
		// On success, the purchase token goes to the billing backend. The purchase type is not
		// used.
		if (success) {
			manager.shopBackend.buyBasisVersion(purchaseToken,
					new BasisVersionConsumeCallback(this));
		} else {
			manager.onBuyBasisVersionResult(false);
		}
	}
}
