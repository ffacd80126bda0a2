/*
 * Checks that an uncaught exception on a background thread still reaches the previous default
 * handler. It also checks that the exception is sent to the server as a crash_log event with its
 * stack trace.
 */
package com.miravex.roc;

import org.junit.Before;
import org.junit.Test;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashReportTest extends GameHarness {
	/**
	 * A thread-safe list is used because the handler runs on the crashing thread.
	 */
	private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

	/** The handler in place before the game starts, as the system's that ends the process. */
	@Before
	@Override
	public void launch() throws Exception {
		// Overriding launch replaces the inherited @Before method, so only this one runs, and it
		// sets the handler before calling super.launch.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		super.launch();
	}

	@Test
	public void uncaughtExceptionIsReportedAsCrashLog() throws Exception {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom 42");
		});
		t.start();
		t.join();
		assertEquals("[java.lang.IllegalStateException: boom 42]", handedOn.toString());
		String data = URLDecoder.decode(awaitRequest("crash_log").getString("data"), "UTF-8");
		assertTrue(data, data.startsWith("java.lang.IllegalStateException: boom 42"));
		assertTrue(data, data.contains("at " + CrashReportTest.class.getName()));
	}
}
