// Stand-in for Play Games sign-in (not the real Play services library): the Play services
// utilities. Play services count as present, and the stand-in has no error dialog of its own.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
	/** 0: present */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 0, success, here, while the library checks the device's Play services.
		return 0;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		return null;
	}
}
