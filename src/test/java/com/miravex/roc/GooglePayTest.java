/*
 * Drives a Play Store purchase twice against the in-memory billing service, first answered unpaid
 * and then paid. chargeAndBuy starts the charge, builds the SDK activity from the intent the game
 * started, lets BillingStoreService answer the buy intent and passes that result back into the
 * activity. The paid run must bring a verify request with the store's order id, a purchase
 * request, an AppsFlyer af_purchase event and the removal of the saved order.
 */
package com.miravex.roc;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.android.vending.billing.BillingStoreService;
import com.appsflyer.AppsFlyerLib;
import com.quatetia.sdk.payment.store.GooglePayManager;
import com.quatetia.sdk.utils.PaymentStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

public class GooglePayTest extends GameHarness {
	@Override
	public void launch() throws Exception {
		// The store package is registered before super.launch() so billing setup can succeed;
		// NoBillingTest leaves it out and gets setupHelperFailed.
		Billing.register("com.android.vending");
		super.launch();
	}

	@Test
	public void unpaidFailsThenPaidIsConsumedVerifiedAndTracked() throws Exception {
		await("billing setup", () -> GooglePayManager.getInstance().isSetupOk());
		chargeAndBuy();
		awaitRequest("add+to+payment");
		awaitRequest("czFail");
		// An unpaid answer has to stop the flow before any verification or purchase report.
		assertTrue(requests("google-play-verify").isEmpty() && requests("purchase").isEmpty());

		BillingStoreService.setPaid(true);
		chargeAndBuy();
		JSONObject verify = awaitRequest("google-play-verify");
		// GPA.1 because the stub's order counter rises only on paid answers, so the unpaid attempt
		// did not use a number.
		assertEquals("GPA.1", verify.getString("transactionId"));
		assertEquals("true", verify.getString("isFirstVerify"));
		awaitRequest("purchase");
		assertTrue(AppsFlyerLib.trackedEvents.contains("af_purchase"));
		String orderId = verify.getString("developerPayload");
		await("order removed", () -> !PaymentStore.getOrders("google").toString().contains(orderId));
	}

	private void chargeAndBuy() {
		game.charge("", "", "", "", "", "", "", "100", "1", "", "", "gem_1", "", "", "cb");
		Intent sdk = shadowOf(game).getNextStartedActivity();
		Activity store = Robolectric.buildActivity(com.quatetia.sdk.ui.MainActivity.class, sdk).setup().get();
		Instrumentation.ActivityResult r = BillingStoreService.answer(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The buy flow was launched through an IntentSender, so its request code comes from that
		// launch and the result is delivered by reflection.
		ReflectionHelpers.callInstanceMethod(store, "onActivityResult", from(int.class, shadowOf(store).getLastIntentSenderRequest().requestCode),
				from(int.class, r.getResultCode()), from(Intent.class, r.getResultData()));
	}
}
