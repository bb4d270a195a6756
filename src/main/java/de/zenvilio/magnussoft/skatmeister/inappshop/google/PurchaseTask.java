/*
 * Starts a purchase. After the setup and busy checks, it claims busy and records the listener,
 * product type and request code on the owner. It then asks the billing service, at API version 3,
 * for a buy intent and launches it. Response codes are translated into local error numbers. The
 * launched activity's result arrives later through PurchaseResultTask, which clears busy and
 * compares the developer payload stored here.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class PurchaseTask implements Runnable {
	
	final InAppBilling owner;
	private final PurchaseListener2 listener;
	private final boolean inApp;
	private final String productId;
	private final String developerPayload;

	PurchaseTask(final InAppBilling owner, final PurchaseListener2 listener, final boolean inApp,
			final String productId, final String developerPayload) {
		this.owner = owner;
		this.listener = listener;
		this.inApp = inApp;
		this.productId = productId;
		this.developerPayload = developerPayload;
	}

	@Override
	public void run() {
		if (owner.isDisposed())
			return;
		if (!owner.isSetupDone()) {
			owner.notifyPurchaseError(this.listener, 0);
			return;
		}
				
		// Only one billing operation runs at a time. busy is shared with the consume and inventory
		// tasks, and PurchaseResultTask clears it.
		if (owner.busy) {
			owner.notifyPurchaseError(this.listener, 1);
			return;
		}
		
		owner.busy = true;
		// Products with inApp false are requested as "subs" and need subscription support from the
		// service.
		if (!this.inApp && !owner.isSubscriptionSupported()) {
			owner.notifyPurchaseError(this.listener, 2);
			return;
		}
		
		owner.purchaseListener = this.listener;
		// request code of the buy intent
		owner.requestCode = 12131415;
		owner.purchaseInApp = this.inApp;
		
		Bundle buyIntentBundle = null;
		try {
			// A RemoteException from this call is reported as 4, the same number as response
			// -1001.
			buyIntentBundle = owner.billingService.getBuyIntent(3, owner.context.getPackageName(), this.productId, this.inApp ? "inapp":"subs", this.developerPayload);
			// A bundle the owner rejects is reported as 15 before its response code is read.
			if (!InAppBilling.isValidResponse(owner, buyIntentBundle)) {
				AppLog.log("InAppGoogleHelper", "Invalid response.");
				owner.notifyPurchaseError(this.listener, 15);
				return;
			}
			
			int responseCode = InAppBilling.getResponseCode(owner, buyIntentBundle);
			boolean success = false;
			// Several codes share a number. 1 and -1005 give 5; 5 and -1007 give 8; 2, -1008 and
			// any unlisted code give 11. Example: response 3 reports 6.
			switch (responseCode) {
			case -1001: 
				owner.notifyPurchaseError(this.listener, 4);
				break;
				
			case 0:
				success = true;
				break;
				
			case 1:
				owner.notifyPurchaseError(this.listener, 5);
				break;
				
			case 2:
				owner.notifyPurchaseError(this.listener, 11);
				break;
				
			case 3:
				owner.notifyPurchaseError(this.listener, 6);
				break;
				
			case 4:
				owner.notifyPurchaseError(this.listener, 7);
				break;
				
			case 5:
				owner.notifyPurchaseError(this.listener, 8);
				break;
				
			case 6:
				owner.notifyPurchaseError(this.listener, 9);
				break;
				
			case 7:
				owner.notifyPurchaseError(this.listener, 10);
				break;
				
			case -1007:
				owner.notifyPurchaseError(this.listener, 8);
				break;
				
			case -1008:
				owner.notifyPurchaseError(this.listener, 11);
				break;
				
			case -1006:
				owner.notifyPurchaseError(this.listener, 3);
				break;
				
			case -1003:
				owner.notifyPurchaseError(this.listener, 14);
				break;
				
			case -1009:
				owner.notifyPurchaseError(this.listener, 12);
				break;
				
			case -1004:
				owner.notifyPurchaseError(this.listener, 13);
				break;
				
			case -1002:
				owner.notifyPurchaseError(this.listener, 15);
				break;
				
			case -1005:
				owner.notifyPurchaseError(this.listener, 5);
				break;
				
			default:
				owner.notifyPurchaseError(this.listener, 11);
				break;
			}
			if (!success)
				return;
		} catch (RemoteException e) {
			owner.notifyPurchaseError(this.listener, 4);
			
			return;
		}

		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		try {
			// This request code equals the owner.requestCode set above, so PurchaseResultTask
			// accepts the result.
			owner.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 12131415, 
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			owner.notifyPurchaseError(this.listener, 13);
			return;
		}
		
		// Stored only after a successful launch, as the payload PurchaseResultTask expects.
		owner.pendingDeveloperPayload = this.developerPayload;
	}

}
