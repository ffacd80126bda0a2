/*
 * Sends server selection, role creation, role login and role updates, checking the tracking
 * request each brings. paymentType 3 from the config reaches PayManager after the role login, and
 * the updates show that a level-specific request such as roleLevel10 goes out for listed levels
 * only.
 */
package com.miravex.roc;

import com.quatetia.sdk.payment.PayManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RolesTest extends GameHarness {
	@Override
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig().put("paymentType", 3);
	}

	@Test
	public void roleCallsReachTheServer() throws Exception {
		game.onSelectServer("", "", "", "", "", "s7", "Seven", "", "", "");
		assertEquals("s7", awaitRequest("tracking-server").getString("serverId"));
		game.onUploadCreateRole("", "r1", "Hero", "1", "", "s7", "Seven", "", "", "");
		assertEquals("r1", awaitRequest("tracking-role").getString("roleId"));
		game.onLoginRoleInfo("", "r1", "Hero", "5", "", "s7", "Seven", "", "", "");
		assertEquals("5", awaitRequest("tracking-open-server").getString("level"));
		await("payment type", () -> (int) ReflectionHelpers.getField(PayManager.getInstance(), "paymentType") == 3);
		game.onUpdateRoleInfo("", "r1", "Hero", "10", "", "s7", "Seven", "", "", "");
		awaitRequest("roleLevel10");
		// level 1 is not listed ("L1/" is not in "L10/")
		game.onUpdateRoleInfo("", "r1", "Hero", "1", "", "s7", "Seven", "", "", "");
		// Two roleLevelUpgrade requests show both updates were handled; the extra 500 ms gives a
		// roleLevel1 request time to show if one were sent.
		await("second upgrade", () -> requests("roleLevelUpgrade").size() == 2);
		idle(500);
		assertTrue(requests("roleLevel1").isEmpty());
	}
}
