/*
 * Receives the bound billing service for InAppBilling and stores it in the owner. It then checks
 * in-app and subscription support before reporting to the setup listener.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the setup of InAppBilling once the billing service is bound: setup is done when the
 * service supports in-app billing. The listener hears the outcome, 3 when no service came.
 */
class BillingServiceConnection implements ServiceConnection {

	final InAppBilling owner;
	private final SimpleBillingListener listener;

	BillingServiceConnection(final InAppBilling owner, final SimpleBillingListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A connection that arrives after dispose is dropped, so a disposed owner gets no service
		// back and the listener hears nothing.
		if (owner.isDisposed())
			return;
		owner.billingService = IInAppBillingService.Stub.asInterface(service);
		// 3 remains when asInterface gave null, the same code startSetup reports when binding
		// fails.
		int response = 3;
		try {
			String packageName = owner.context.getPackageName();
			if (owner.billingService != null)
				response = owner.billingService.isBillingSupported(3, packageName, "inapp");
			if (response == 0) {
				// Subscriptions are only checked once in-app billing works, and a missing
				// subscription support does not fail setup.
				owner.subscriptionSupported = owner.billingService.isBillingSupported(3, packageName, "subs") == 0;
				owner.setupDone = true;
			}
		} catch (RemoteException e) {
			// A remote failure in either check gives -1001, and setupDone stays false because it
			// is only set after both calls returned.
			response = -1001;
		}
		if (response == 0)
			listener.onSuccess();
		else
			listener.onError(response);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the service reference is dropped here, and setupDone keeps its value.
		owner.billingService = null;
	}
}
