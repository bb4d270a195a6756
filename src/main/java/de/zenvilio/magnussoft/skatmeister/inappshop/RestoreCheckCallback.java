/*
 * Handles the user check in the shop restore. On failure it registers the email and reports the
 * restart afterwards; on success it reports the restart at once.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class RestoreCheckCallback implements ResultCallback {
	final SetupStepCallback parent;
	RestoreCheckCallback(SetupStepCallback parent) {
		this.parent = parent;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		if (! success)
			parent.parent.manager.virtualShop.registerUser(parent.parent.manager.email,
					new RestoreFinishedCallback(this));
		else
			parent.parent.manager.onShopRestarted();
	}
}
