/*
 * With onlineInterval set to 1, a guest login must bring online requests about once a second, and
 * exit with userlogout must end them.
 */
package com.miravex.roc;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HeartbeatTest extends GameHarness {
	@Override
	protected JSONObject config() throws Exception {
		return super.config().put("onlineInterval", 1);
	}

	@Test
	public void onlineAtServerIntervalWhileLoggedIn() throws Exception {
		guestLogin();
		assertFalse(awaitRequest("online").getString("accountId").isEmpty());
		idle(2600);
		int online = requests("online").size();
		// 2600 ms at one a second gives two or three beats; the range 2 to 4 leaves room for
		// timing.
		assertTrue("one a second: " + online, online >= 2 && online <= 4);
		game.exit();
		awaitRequest("userlogout");
		idle(1500);
		online = requests("online").size();
		idle(2500);
		assertEquals(online, requests("online").size());
	}
}
