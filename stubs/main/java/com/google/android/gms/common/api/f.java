// Stand-in for Play Games sign-in (not the real Play services library): the client. Connecting
// signs in with the first account of type com.google that the device's AccountManager holds;
// with none it fails with a result that has no resolution. Callbacks arrive on the main thread.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f {
	private final Context context;
	private final h callbacks;
	private final i failedListener;
	private boolean connecting = false;
	private boolean connected = false;
	private String accountName = "";

	f(Context context, h callbacks, i failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** connect */
	public void a() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(this::finishConnect);
	}

	private void finishConnect() {
		if (!connecting)
			return;
		connecting = false;
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0) {
			// 4: sign-in required, with no resolution to offer
			failedListener.a(new com.google.android.gms.common.a(4, null));
			return;
		}
		accountName = accounts[0].name;
		connected = true;
		callbacks.a((android.os.Bundle) null);
	}

	/** disconnect */
	public void b() {
		connecting = false;
		connected = false;
	}

	/** isConnected */
	public boolean c() {
		return connected;
	}

	/** isConnecting */
	public boolean d() {
		return connecting;
	}

	public String getAccountName() {
		return accountName;
	}
}
