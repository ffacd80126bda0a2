/*
 * Checks readings the game exposes: battery level, screen brightness, Wi-Fi signal level, and the
 * cutout value returned for a given brand and system feature.
 */
package com.miravex.roc;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends GameHarness {
	@Test
	public void deviceReadings() throws Exception {
		shadowOf((BatteryManager) game.getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
		assertEquals(42, game.GetBattery());
		game.SetLight(128);
		// The window is read after the main looper has run. A value of 128 on a 0 to 255 scale
		// gives 128/255 ≈ 0.502.
		idle(100);
		assertEquals(0.502f, game.getWindow().getAttributes().screenBrightness, 0.001f);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Each pair is an RSSI in dBm and the level that getWifiSignal must return for it.
		int[][] bands = {{-40, 3}, {-65, 2}, {-80, 1}, {-100, -1}};
		for (int[] b : bands) {
			shadowOf(info).setRssi(b[0]);
			assertEquals("rssi " + b[0], b[1], game.getWifiSignal());
		}
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
		shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertEquals(50, game.initCutout());
		// Another brand with the same feature still gives 0.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "acme");
		assertEquals(0, game.initCutout());
	}
}
