/*
 * After billing setup succeeds, creates the virtual shop client with the next setup step. A
 * billing error ends the chain with nothing reported.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.SimpleBillingListener;

class SetupForwarder implements SimpleBillingListener {
	final InAppShopManager manager;
	SetupForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess() {
		manager.virtualShop = new VirtualShopClient(manager.activity, new SetupStepCallback(this));
	}
	@Override
	public void onError(int errorCode) {
	}
}
