/*
 * After a guest login, exit must clear the analytics user and MainActivity's static userId before
 * returning, and userlogout must follow.
 */
package com.miravex.roc;

import com.quatetia.sdk.payment.AnalyticsManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNull;

public class LogoutTest extends GameHarness {
	@Test
	public void exitLogsTheUserOut() throws Exception {
		guestLogin();
		await("guest login", () -> AnalyticsManager.getInstance().getUser() != null);
		game.exit();
		assertNull(AnalyticsManager.getInstance().getUser());
		assertNull(ReflectionHelpers.getStaticField(MainActivity.class, "userId"));
		awaitRequest("userlogout");
	}
}
