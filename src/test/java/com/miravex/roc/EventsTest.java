/*
 * Checks that a custom event, passed as the last argument of onUpdateRoleEventInfo, reaches the
 * server and both analytics trackers.
 */
package com.miravex.roc;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventsTest extends GameHarness {
	/**
	 * Returns the URL-decoded data of the latest server request for that event.
	 */
	private String data(String event) throws Exception {
		return URLDecoder.decode(awaitRequest(event).getString("data"), "UTF-8");
	}

	@Test
	public void customEventsReachEveryTracker() throws Exception {
		game.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "tutorial,3");
		assertEquals("{tutorial=3}", data("tutorial"));
		game.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "gift");
		assertEquals("{gift=}", data("gift"));
		game.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "a,b,c");
		// Only the first two comma parts are used: "a,b,c" gives {a=b}, and a bare name gives an
		// empty value.
		assertEquals("{a=b}", data("a"));
		assertTrue(AppsFlyerLib.trackedEvents.containsAll(java.util.Arrays.asList("tutorial", "gift", "a")));
		assertTrue(FirebaseAnalytics.loggedEvents.containsAll(java.util.Arrays.asList("tutorial", "gift", "a")));
	}
}
