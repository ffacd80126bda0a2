/*
 * Sends an install-referrer broadcast directly to the SDK's InstallReceiver and expects the
 * referrer as the campaign of install tracking.
 */
package com.miravex.roc;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class InstallReceiverTest extends GameHarness {
	@Test
	public void referrerIsSentAsCampaignOfInstallTracking() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setComponent(new ComponentName(game, "com.quatetia.sdk.InstallReceiver")).putExtra("referrer", "utm_source=x"));
		idle(100);
		assertEquals("utm_source=x", awaitRequest("tracking-install").getString("campaign"));
		// the start's delayed open tracking, 5 s later, still carries the stored referrer
		assertEquals("utm_source=x", awaitRequest("tracking-open").getString("campaign"));
		// The start and the broadcast both lead to install tracking, yet just one such request may
		// go out.
		assertEquals(1, requests("tracking-install").size());
	}
}
