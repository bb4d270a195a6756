// Stand-in for the Play Store's billing service interface (its AIDL, API version 3), with the
// members InAppBilling calls. The service itself is the Play Store's; stubs/host serves one.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/**
	 * Unlike the Stub that the AIDL tool generates, this stub has no onTransact, so its methods
	 * can only be called on a service in this process.
	 */
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service bound in this process, or null when none was bound.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			// Unlike AIDL-generated code, which wraps a binder from another process in a proxy,
			// this stub gives null for any binder that is not local.
			IInterface service = (binder != null) ? binder.queryLocalInterface(DESCRIPTOR) : null;
			return (service instanceof IInAppBillingService) ? (IInAppBillingService) service : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
