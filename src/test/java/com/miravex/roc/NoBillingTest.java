/*
 * Charges with no billing store registered and expects the payment listener to hear
 * setupHelperFailed, no activity to start and no czStart request.
 */
package com.miravex.roc;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.PaymentListener;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoBillingTest extends GameHarness {
	@Test
	public void chargeWithoutBillingServiceFailsSetup() throws Exception {
		List<String> calls = new ArrayList<>();
		// The proxy records the name of each listener method called; the ternary only makes the
		// lambda return null after adding.
		QuatetiaSDK.getInstance().setPaymentListener((PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[]{PaymentListener.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));
		game.charge("", "", "", "", "", "", "", "100", "1", "", "", "gem_1", "", "", "cb");
		idle(300);
		// Comparing as a set ignores how many times the callback came.
		assertEquals(Collections.singleton("setupHelperFailed"), new HashSet<>(calls));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(requests("czStart").isEmpty());
	}
}
