/*
 * Saves an unpaid and a paid Google order, then runs consumePendingOrders: the paid one is
 * verified with its token and transaction id and isFirstVerify "false", then removed. Saving the
 * paid order again checks that a second verify of the same transaction also removes it, leaving o2
 * alone.
 */
package com.miravex.roc;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.utils.PaymentStore;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PendingOrdersTest extends GameHarness {
	@Test
	public void storedPaidOrdersAreVerifiedAgainAndRemoved() throws Exception {
		// Without token or transaction id this order is never verified and stays stored.
		PaymentParam unpaid = new PaymentParam("gem_2", "1.0", "USD", "cb");
		unpaid.setOrderId("o2");
		PaymentParam paid = new PaymentParam("gem_1", "1.0", "USD", "cb");
		paid.setOrderId("o1");
		paid.setToken("tok1");
		paid.setTransactionId("GPA.7");
		PaymentStore.saveOrder("google", unpaid.toJSON());
		PaymentStore.saveOrder("google", paid.toJSON());
		PayManager.getInstance().consumePendingOrders();
		JSONObject verify = awaitRequest("google-play-verify");
		assertEquals("GPA.7", verify.getString("transactionId"));
		assertEquals("tok1", verify.getString("receipt"));
		assertEquals("false", verify.getString("isFirstVerify"));
		await("verified order removed", () -> PaymentStore.getOrders("google").length() == 1);

		// the server answers 40006 for a transaction it verified before; the order goes all the same
		PaymentStore.saveOrder("google", paid.toJSON());
		PayManager.getInstance().consumePendingOrders();
		await("repeated order removed", () -> PaymentStore.getOrders("google").length() == 1);
		assertEquals(2, requests("google-play-verify").size());
		assertEquals("o2", PaymentStore.getOrders("google").getJSONObject(0).getString("orderId"));
	}
}
