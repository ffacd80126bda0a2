/*
 * Follows the start: first_open, the tracking type af saved, the ipc config request with the
 * client id, and install tracking whose acceptance sets a stored flag. Calling checkInstall again
 * then sends just tracking-open. Replies without their data are fed to AnalyticsManager directly
 * to show they leave the stored config unchanged and let a new ipc request go out.
 */
package com.miravex.roc;

import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.utils.PaymentStore;

import org.json.JSONObject;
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
		// config answers without their data change nothing and block no later request
		AnalyticsManager analytics = AnalyticsManager.getInstance();
		String config = PaymentStore.getString("agqrasldfserwe");
		// net_analysis is empty here, and the open-server reply has no data at all.
		analytics.onSuccess(RequestFactory.createIpcRequest(), new JSONObject("{resultCode:200,data:{net_analysis:''}}"));
		analytics.onSuccess(RequestFactory.createOpenServerRequest(1), new JSONObject("{resultCode:200}"));
		assertEquals(config, PaymentStore.getString("agqrasldfserwe"));
		analytics.requestIpcConfig();
		await("a second config request", () -> requests("ipc").size() == 2);
	}
}
