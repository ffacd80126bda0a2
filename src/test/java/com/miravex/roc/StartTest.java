package com.miravex.roc;

import com.quatetia.sdk.utils.PaymentStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameHarness {
	@Test
	public void startFetchesConfigAndTracksInstallOnce() throws Exception {
		awaitRequest("first_open");
		assertEquals("af", PaymentStore.getValue("trType"));
		assertEquals("YOUR_QUATETIA_CLIENT_ID", awaitRequest("ipc").getString("appId"));
		awaitRequest("tracking-install");
		await("install flag", () -> PaymentStore.getBoolean("kksdalsdjfqlwerwqerqrw", false));
		// once the server accepted the install, a later start only reports the open
		com.quatetia.sdk.InstallReceiver.checkInstall(null, 0);
		awaitRequest("tracking-open");
		assertEquals(1, requests("tracking-install").size());
		assertTrue(requests("ipc").size() == 1);
	}
}
