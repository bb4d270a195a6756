/*
 * Builds the dialog without showing it, so the caller must show it. The button has no listener, so
 * tapping it only dismisses.
 */
package de.zenvilio.magnussoft.skatmeister.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Plain message dialogs with one button that closes them.
 */
public class DialogFactory {
	public static Dialog createDialog(Activity activity, String message) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create();
	}
}
