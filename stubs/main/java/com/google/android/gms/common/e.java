// Stand-in for Play Games sign-in (not the real Play services library): the Play services
// utilities. Play services count as present, and the stand-in has no error dialog of its own.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class e {
	/** isGooglePlayServicesAvailable: 0, present */
	public static int a(Context context) {
		return 0;
	}

	/** getErrorDialog: none */
	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return null;
	}

	/** getErrorDialog: none */
	public static Dialog a(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		return null;
	}
}
