/*
 * Runs on a worker thread and asks the billing service, at API version 3, to consume the purchase
 * token. A 0 response posts SkuDetailsSuccessNotifier, another code posts
 * ResponseCodeErrorNotifier for translation, and a RemoteException posts
 * SkuDetailsFailureNotifier, so the listener is answered on the handler's thread.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Handler;
import android.os.RemoteException;

class SkuDetailsQueryTask implements Runnable {
	
	final SkuDetailsTask task;
	private final String purchaseToken;
	private final Handler handler;
	private final SkuDetailsListener listener;

	SkuDetailsQueryTask(final SkuDetailsTask task, final String purchaseToken, 
			final Handler handler, final SkuDetailsListener listener) {
		this.task = task;
		this.purchaseToken = purchaseToken;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			int response = this.task.owner.billingService.consumePurchase(3, this.task.owner.context.getPackageName(), purchaseToken);
	    	if (response == 0) {
	    		handler.post(new SkuDetailsSuccessNotifier(this, listener));
	    	} else {
	    		handler.post(new ResponseCodeErrorNotifier(this, response, listener));
	    	}
		} catch (RemoteException e) {
			handler.post(new SkuDetailsFailureNotifier(this, listener));
		}
	}

}
