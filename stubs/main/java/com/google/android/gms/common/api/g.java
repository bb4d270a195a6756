// Stand-in for Play Games sign-in (not the real Play services library): the builder of the client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.view.View;

public class g {
	private final Context context;
	private h callbacks;
	private i failedListener;

	public g(Context context) {
		this.context = context;
	}

	public g a(h callbacks) {
		this.callbacks = callbacks;
		return this;
	}

	public g a(i failedListener) {
		this.failedListener = failedListener;
		return this;
	}

	public g a(a api) {
		return this;
	}

	public g a(View popupView) {
		return this;
	}

	public f b() {
		return new f(context, callbacks, failedListener);
	}
}
