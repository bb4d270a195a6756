/*
 * Reports the outcome of the basis-version billing step to the manager, which it reaches through
 * the parent buy callback.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.ConsumeListener;

class BasisVersionConsumeCallback implements ConsumeListener {
	final BasisVersionBuyCallback parent;
	
	BasisVersionConsumeCallback(BasisVersionBuyCallback parent) {
		this.parent = parent;
	}
	@Override
	public void onSuccess() {
		parent.manager.onBuyBasisVersionResult(true);
		// Passing null means no one hears whether the payload deletion worked.
		parent.manager.virtualShop.deleteDeveloperPayload(parent.manager.email, null);
	}
	@Override
	public void onFailure(int errorCode) {
		parent.manager.onBuyBasisVersionResult(false);
	}
}
