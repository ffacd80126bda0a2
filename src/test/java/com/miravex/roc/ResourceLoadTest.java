/*
 * Reports a load error and two loading progress steps, expecting a cdnError request with the error
 * and a single cdn batch holding both steps.
 */
package com.miravex.roc;

import com.quatetia.sdk.QuatetiaSDK;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResourceLoadTest extends GameHarness {
	@Test
	public void loadErrorsAndProgressAreReported() throws Exception {
		game.onGameResLoadError("x");
		// The data field arrives URL-encoded, so it is decoded before comparing.
		assertEquals("{er=x}", URLDecoder.decode(awaitRequest("cdnError").getString("data"), "UTF-8"));
		QuatetiaSDK.getInstance().onGameResourceLoading("pack", "1.2", 100, 10, 5f);
		idle(200);
		QuatetiaSDK.getInstance().onGameResourceLoading("pack", "1.2", 100, 60, 5f);
		// the uploader sends its batch after 30 s of wall-clock time
		Thread.sleep(30500);
		String data = URLDecoder.decode(awaitRequest("cdn").getString("data"), "UTF-8");
		// Both progress values, 10 and 60, must be in that one batch.
		assertTrue(data, data.contains("\"current\":\"10\"") && data.contains("\"current\":\"60\""));
		assertEquals(1, requests("cdn").size());
	}
}
