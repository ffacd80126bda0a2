/*
 * Holds logging flags. showLog is persisted in PaymentStore, and isShowLog reloads it on each call
 * with a default of false, overriding the initial true.
 */
package com.quatetia.sdk.base;

import com.quatetia.sdk.utils.PaymentStore;

public class LogConfig {

	public static boolean debugEnabled = false;
	public static String logTag = "Quatetia";
	public static boolean showLog = true;

	public static void setShowLog(boolean show) {
		showLog = show;

		PaymentStore.putBoolean("showLog", show);
	}

	public static boolean isShowLog() {
		showLog = PaymentStore.getBoolean("showLog", false);
		return showLog;
	}

}
