/*
 * Installs itself as the process-wide uncaught exception handler. It turns each crash into a stack
 * trace string and sends it as a crash log request, then hands the crash to the handler that was
 * installed earlier.
 */
package com.quatetia.sdk.base;

import android.content.Context;

import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 捕获未处理的异常，将日志发送到服务器端
 */
public class CrashReporter implements UncaughtExceptionHandler {

	private static CrashReporter instance = new CrashReporter();
	private Context context;
	private UncaughtExceptionHandler defaultHandler;
	private boolean pushCrashLog;

	private CrashReporter() {
	}

	public static CrashReporter getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler must be read before it is replaced, so that uncaughtException can
		// pass the crash on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 收集报告信息
		final String report = stackTraceToString(ex);
		report(report);

		// Chaining keeps the platform's normal crash handling; with no earlier handler, the method
		// just returns.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 不同的处理,目前没用上.
	 */
	private void report(String msg) {
		// When pushCrashLog is true the report is only logged; otherwise it goes out through
		// sendLog with no callback.
		if (this.pushCrashLog) {
			Logger.log("push_crash_log: "+msg);
		} else {
			sendLog(msg, null);
		}
	}

	public void sendLog(String msg, HttpCallback callback) {
		HttpRequest request = RequestFactory.createCrashLogRequest(msg);
		request.setHttpCallback(callback);
		request.start();
	}

	/**
	 * Returns the stack trace of the given throwable as a string.
	 */
	public static String stackTraceToString(Throwable throwable) {

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);

		// Flush the PrintWriter before calling toString()
		printWriter.close();

		return result.toString();
	}
}
