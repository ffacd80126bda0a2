/*
 * Builds plain alert dialogs. showAlert shows one with an OK button on the current activity's UI
 * thread.
 */
package com.quatetia.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.quatetia.sdk.base.AppContext;

public class DialogUtils {

	public static AlertDialog.Builder createDialogBuilder(Activity activity, String title, String msg) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
	}

	/**
	 * 可在任意线程调用，在主线程的当前 Activity 上显示
	 */
	public static void showAlert(final String title, final String msg) {
		final Activity activity = AppContext.getActivity();
		// With no current activity the alert is dropped without notice.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null listener on the positive button just closes the dialog.
				createDialogBuilder(activity, title, msg).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
