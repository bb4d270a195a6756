// Stand-in for Play Games sign-in (not the real Play services library): the result of a failed
// connection, with its error code and, when it can be resolved, the resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a {
	private final int errorCode;
	private final PendingIntent resolution;

	public a(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	/** hasResolution */
	public boolean a() {
		return resolution != null;
	}

	/** Starts the resolution; its answer arrives in the activity's onActivityResult. */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution != null)
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}

	/** errorCode */
	public int c() {
		return errorCode;
	}
}
