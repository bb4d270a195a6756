/*
 * Rejects the request with 20 while setup is unfinished, with 21 while busy is already set, and
 * with 22 for an empty or null token. Otherwise it records the listener and request code on the
 * owner and hands the token to SkuDetailsQueryTask.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Handler;
import android.text.TextUtils;

/**
 * Starts consuming a purchase on a worker thread, under owner.skuLock. It shares the busy flag
 * with the purchase and inventory tasks.
 */
class SkuDetailsTask implements Runnable {
	
	final InAppBilling owner;
	private final SkuDetailsListener listener;
	private final String purchaseToken;

	SkuDetailsTask(final InAppBilling owner, final SkuDetailsListener listener, final String purchaseToken) {
		this.owner = owner;
		this.listener = listener;
		this.purchaseToken = purchaseToken;
	}

	@Override
	public void run() {
		synchronized (owner.skuLock) {
			if (owner.isDisposed()) 
				return;
	
			if (!owner.isSetupDone()) {
				owner.notifySkuDetailsError(this.listener, 20);
				return;
			}
			
			if (owner.busy) {
				owner.notifySkuDetailsError(this.listener, 21);
				return;
			}
			owner.busy = true;
			if (TextUtils.isEmpty(this.purchaseToken)) {
				owner.notifySkuDetailsError(this.listener, 22);
				return;
			}
			
			owner.pendingSkuListener = this.listener;
			owner.requestCode = 15141312;
			// Consumption always sets purchaseInApp to true, overwriting the value a purchase left
			// there.
			owner.purchaseInApp = true;
			
			// The Handler binds to the Looper of the thread running this task, and the notifiers
			// run on that thread later.
			Handler handler = new Handler();
			new Thread(new SkuDetailsQueryTask(this, this.purchaseToken, handler, this.listener)).start();
		}		
	}

}
