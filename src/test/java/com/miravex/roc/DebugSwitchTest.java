/*
 * Checks the debug switch on the forgot-password message. Nine taps leave LogConfig.debugEnabled
 * off and ten turn it on. After that, a custom event shows a toast containing its name.
 */
package com.miravex.roc;

import android.widget.TextView;

import com.quatetia.sdk.base.LogConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DebugSwitchTest extends LoginHarness {
	@Test
	public void tenTapsOnTheForgotPasswordMessageTurnEventToastsOn() throws Exception {
		openLogin();
		click("btnLoginViewForgetPw");
		TextView message = view("text_mes");
		for (int i = 0; i < 9; i++) message.performClick();
		idle(1200);
		assertFalse(LogConfig.debugEnabled);
		for (int i = 0; i < 10; i++) message.performClick();
		idle(1200);
		assertTrue(LogConfig.debugEnabled);
		// Only the tenth argument carries the event name here.
		game.onUpdateRoleEventInfo("", "", "", "", "", "", "", "", "", "tapped");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("tapped"));
	}
}
