/*
 * Reports the shop restart to the manager after registration, whatever the registration result
 * was.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class RestoreFinishedCallback implements ResultCallback {
	final RestoreCheckCallback parent;
	RestoreFinishedCallback(RestoreCheckCallback parent) {
		this.parent = parent;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		parent.parent.parent.manager.onShopRestarted();
	}
}
