package com.ixvadex.mobilerisecommonlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Build flags of the common library, and its dialogs.
 */
public class CommonLibrary {

	public static boolean isDebug = false;

	public static boolean isLogEnabled = false;

	/**
	 * Plain dialogs of the about screen, each with a title, a message and an OK button that closes it.
	 */
	public Dialog getDIALOG_INFO(Activity activity) {
		return getDialog(activity, "Info", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
	}

	public Dialog getDIALOG_HELP(Activity activity) {
		return getDialog(activity, "Help", "Add the widget from your home screen's widget list, then open the app to change its design.");
	}

	public Dialog getDIALOG_OTHERAPP(Activity activity) {
		return getDialog(activity, "Other apps", "Other apps of this developer are in the app store.");
	}

	/**
	 * The caller's number is not used by this dialog.
	 */
	public Dialog getDIALOG_BUYPRO(Activity activity, int id) {
		return getDialog(activity, "Pro version", "The pro version shows no ads.");
	}

	private Dialog getDialog(Activity activity, String title, String message) {
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
