/*
 * Counts the SDK's onNetworkStatusChanged log lines to tell whether a connectivity broadcast
 * reaches its listener. With isReportNetAnalysis "0" nothing arrives; after the config is set to
 * "1" and fetched again, one broadcast brings one log line. The config is held in a field so the
 * test can change the server's answer between the two ipc requests.
 */
package com.miravex.roc;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.payment.AnalyticsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class NetworkMonitorTest extends GameHarness {
	private final JSONObject config = sdkserver.SdkServer.defaultConfig();

	@Override
	protected JSONObject config() throws Exception {
		return config.put("isReportNetAnalysis", "0");
	}

	@Test
	public void connectivityChangesReachListenerUnlessTurnedOff() throws Exception {
		assertEquals(0, changes());
		// the config fetched again turns it on
		config.put("isReportNetAnalysis", "1");
		AnalyticsManager.getInstance().requestIpcConfig();
		await("second ipc", () -> requests("ipc").size() == 2);
		idle(300);
		assertEquals(1, changes());
	}

	private int changes() throws InterruptedException {
		int before = count();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		// Counting before and after the broadcast keeps earlier log lines out of the result.
		return count() - before;
	}

	private int count() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogConfig.logTag))
			if (item.msg.startsWith("onNetworkStatusChanged--->")) n++;
		return n;
	}
}
