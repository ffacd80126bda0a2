/*
 * Log helpers: log always writes at info level, and debug writes only when LogConfig.showLog is
 * set.
 */
package com.quatetia.sdk.utils;

import android.util.Log;

import com.quatetia.sdk.base.LogConfig;

public class Logger {

	public static void log(String msg) {
		Log.i(LogConfig.logTag, msg);
	}

	public static void debug(String msg) {
		if (LogConfig.showLog) {
			Log.d(LogConfig.logTag, msg);
		}
	}
}
