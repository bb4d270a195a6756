/*
 * Runs on the handler's thread after a consume response of 0 and has the owner report success.
 * Unlike the error notifiers, it takes no lock.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

class SkuDetailsSuccessNotifier implements Runnable {
	
	final SkuDetailsQueryTask task;
	private final SkuDetailsListener listener;

	SkuDetailsSuccessNotifier(final SkuDetailsQueryTask task, final SkuDetailsListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run() {
		this.task.task.owner.notifySkuDetailsSuccess(this.listener);
	}

}
