// Stand-in for Play Games sign-in (not the real Play services library): the client, its builder
// and its callbacks. Connecting signs in with the first account of type com.google that the
// device's AccountManager holds; with none it fails with a result that has no resolution.
// Callbacks arrive on the main thread.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnectionSuspended(int cause);

		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
			this.failedListener = failedListener;
			return this;
		}

		/**
		 * The API is ignored here, while the library's builder registers each added API for the
		 * client to connect.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder setViewForPopups(View popupView) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failedListener);
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting = false;
	private boolean connected = false;
	private String accountName = "";

	GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(this::finishConnect);
	}

	private void finishConnect() {
		if (!connecting)
			return;
		connecting = false;
		// This stub reads the device's accounts, where the library asks Play services, so a test
		// picks the player by adding a com.google account.
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0) {
			// 4: sign-in required, with no resolution to offer
			failedListener.onConnectionFailed(new ConnectionResult(4, null));
			return;
		}
		accountName = accounts[0].name;
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public String getAccountName() {
		return accountName;
	}
}
