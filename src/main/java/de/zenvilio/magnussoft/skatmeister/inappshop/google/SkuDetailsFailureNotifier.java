package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Reports a RemoteException from the consume call as error 23, the same number
 * ResponseCodeErrorNotifier uses for -1001.
 */
class SkuDetailsFailureNotifier implements Runnable {
	
	final SkuDetailsQueryTask task;
	private final SkuDetailsListener listener;

	SkuDetailsFailureNotifier(final SkuDetailsQueryTask task, final SkuDetailsListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (this.task.task.owner.skuLock) {
			this.task.task.owner.notifySkuDetailsError(this.listener, 23);
		}
	}

}
