/*
 * Once the virtual shop client is set up, takes the email from the billing account and checks
 * whether that user is registered.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class SetupStepCallback implements ConnectionCallback {
	final SetupForwarder parent;
	SetupStepCallback(SetupForwarder parent) {
		this.parent = parent;
	}
	@Override
	public void onSetupSucceeded() {
		// Without a billing backend nothing happens.
		if (parent.manager.shopBackend != null) {
			parent.manager.email = parent.manager.shopBackend.getAccount().getAccountName();
			parent.manager.virtualShop.isUserRegistered(parent.manager.email, new RestoreCheckCallback(this));
		}
	}
	@Override
	public void onSetupFailed() { }
}
