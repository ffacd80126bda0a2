/*
 * Checks how the attribution callback keeps conversion data and hands it to a listener. The
 * callback starts with the data {af_status=Organic, media_source=old} and fails once before any
 * listener exists. The library is then initialized with a recording listener, and the callback is
 * fed campaign data and a second failure.
 */
package com.appsflyer;

import android.content.Context;

import com.miravex.roc.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AttributionTest extends GameHarness {
	@Test
	public void attributionIsKeptAndHandedToListener() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, String> data = new HashMap<>();
		data.put("af_status", "Organic");
		data.put("media_source", "old");
		AppsFlyerLib$3 callback = new AppsFlyerLib$3(AppsFlyerLib.getInstance(), data, new WeakReference<>(context));
		// the SDK inits without a listener: a failure is neither kept nor reported
		callback.a("timeout");
		assertTrue(context.getSharedPreferences(AppsFlyerLib.PREFS, 0).getAll().isEmpty());
		final List<Object> got = new ArrayList<>();
		AppsFlyerLib.getInstance().init("devkey", new AppsFlyerConversionListener() {
			public void onAppOpenAttribution(Map<String, String> d) {
				// The map is copied so that the recorded entry can't change after the callback
				// returns.
				got.add(new HashMap<>(d));
			}

			public void onAttributionFailure(String error) {
				got.add(error);
			}
		}, context);
		Map<String, String> campaign = new HashMap<>();
		campaign.put("media_source", "x");
		campaign.put("campaign", "spring");
		callback.a(campaign);
		// Campaign keys win over the starting data, so media_source is "x" while af_status
		// "Organic" is kept, three keys in all.
		Map<String, String> merged = new HashMap<>(campaign);
		merged.put("af_status", "Organic");
		JSONObject kept = new JSONObject(context.getSharedPreferences(AppsFlyerLib.PREFS, 0).getString("deeplinkAttribution", "{}"));
		assertEquals(merged.size(), kept.length());
		for (String key : merged.keySet()) assertEquals(merged.get(key), kept.getString(key));
		callback.a("timeout");
		// Only the calls made after init reach the listener: first the merged map, then the second
		// failure.
		assertEquals(2, got.size());
		assertEquals(merged, got.get(0));
		assertEquals("timeout", got.get(1));
	}
}
