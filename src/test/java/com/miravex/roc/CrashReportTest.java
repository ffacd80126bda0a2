package com.miravex.roc;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertTrue;

public class CrashReportTest extends GameHarness {
	@Test
	public void uncaughtExceptionIsReportedAsCrashLog() throws Exception {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom 42");
		});
		t.start();
		t.join();
		String data = URLDecoder.decode(awaitRequest("crash_log").getString("data"), "UTF-8");
		assertTrue(data, data.startsWith("java.lang.IllegalStateException: boom 42"));
		assertTrue(data, data.contains("at " + CrashReportTest.class.getName()));
	}
}
