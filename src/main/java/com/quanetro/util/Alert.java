package com.quanetro.util;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.quanetro.spintiresmods.R;

/**
 * A simple alert with OK button
 */
public class Alert {

	/**
	 * shows alert as string ids
	 * 
	 * @param titleId
	 *            string id of text to show as title
	 * @param messageId
	 *            string id of text to show as message
	 */
	public static void showAlert(int titleId, int messageId) {
		// Does nothing when no activity is registered in AppObjectStore.
		Activity caller = AppObjectStore.getInstance().getCurrentActivity();
		if (caller == null) {
			return;
		}
		String title = caller.getString(titleId);
		String message = caller.getString(messageId);
		showAlert(title, message);
	}

	/**
	 * shows alert
	 * 
	 * @param title
	 *            title of Alert
	 * @param message
	 *            message of Alert
	 */
	public static void showAlert(String title, String message) {
		// The dialog is built on the last activity registered, which must still be alive.
		Activity caller = AppObjectStore.getInstance().getCurrentActivity();
		if (caller == null) {
			return;
		}

		new AlertDialog.Builder(caller)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.mi_ok_button_text, null)
				.show();
	}

	/**
	 * like showAlert(), but only shown when the app is debuggable; it is
	 * always written to the log
	 * 
	 * @param title
	 *            Title
	 * @param message
	 *            Message
	 */
	public static void showDebugAlert(String title, String message) {
		// The log line is written in every build, the dialog only in debuggable ones.
		Log.d("tw:Alert", "Debug Alert: " + title + " - " + message);
		if (AppUtils.isDebuggable()) {
			showAlert(title, message);
		}
	}

}
