/*
 * Checks the buy activity's result under owner.lock and reports to owner.purchaseListener. Unless
 * the owner is disposed, it clears busy and then rejects in this order: unfinished setup (0), a
 * request code other than the pending one (17), missing data (15), a failed result (15), missing
 * purchase data or signature (9), unparsable JSON (15), a bad signature (14) and a payload
 * mismatch (16). done is false only for disposal, unfinished setup and a foreign request code.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.app.Activity;
import android.content.Intent;

import de.zenvilio.magnussoft.skatmeister.util.CallbackTask;

class PurchaseResultTask extends CallbackTask {

	private final int requestCode;
	private final Intent data;
	private final int resultCode;
	final InAppBilling owner;

	PurchaseResultTask(final InAppBilling owner, final int requestCode, final Intent data,
			final int resultCode) {
		super();
		this.owner = owner;
		this.requestCode = requestCode;
		this.data = data;
		this.resultCode = resultCode;

	}

	@Override
	public void handleResult() {
		synchronized (owner.lock) {
			if (owner.isDisposed()) {
				done = false;
				return;
			}

			owner.busy = false;
			if (!owner.isSetupDone()) {
				owner.notifyPurchaseError(owner.purchaseListener, 0);
				done = false;
				return;
			}

			if (this.requestCode != owner.requestCode) {
				owner.notifyPurchaseError(owner.purchaseListener, 17);
				done = false;
				return;
			}

			if (this.data == null) {
				owner.notifyPurchaseError(owner.purchaseListener, 15);
				done = true;
				return;
			}

			int responseCode = InAppBilling.getResponseCode(owner, this.data);
			String purchaseData = this.data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = this.data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Both the activity result and the response code inside the data must signal success.
			if (this.resultCode != Activity.RESULT_OK || responseCode != 0) {
				owner.notifyPurchaseError(owner.purchaseListener, 15);
				done = true;
				return;
			}

			if ((purchaseData == null) || (dataSignature == null)) {
				owner.notifyPurchaseError(owner.purchaseListener, 9);
				done  = true;
				return;
			}

			Purchase purchase = Purchase.fromJson(owner.purchaseInApp, purchaseData, dataSignature);
			if (purchase == null) {
				owner.notifyPurchaseError(owner.purchaseListener, 15);
				done = true;
				return;
			}

			SignatureVerifier verifier = new SignatureVerifier();
			if (!verifier.verify(owner.publicKey, purchaseData, dataSignature)) {
				owner.notifyPurchaseError(owner.purchaseListener, 14);
				done = true;
				return;
			}
			
			// The expected payload is the one PurchaseTask stored after launching the buy flow.
			if (!verifier.verifyDeveloperPayload(purchase, owner.pendingDeveloperPayload)) {
				owner.notifyPurchaseError(owner.purchaseListener, 16);
				done = true;
				return;
			}

			owner.notifyPurchaseSuccess(owner.purchaseListener, purchase);
			done = true;
		}
	}
}
