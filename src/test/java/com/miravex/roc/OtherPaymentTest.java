/*
 * Shows that the server's paymentType decides what a charge opens once the player has entered the
 * game. With 3 a dialog's WebView loads the /pay page for gem_1 and closing it gives
 * otherPaymentFinish; with 2 an alert asks between store and other payment. The listener proxy
 * keeps the order of callbacks, and the config field lets paymentType be changed before the second
 * enterGame.
 */
package com.miravex.roc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.PaymentListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OtherPaymentTest extends GameHarness {
	private JSONObject config;

	@Override
	protected JSONObject config() throws Exception {
		return config = super.config().put("isOpenTPayment", "1").put("paymentType", 3);
	}

	@Test
	public void serverPaymentTypeChoosesOtherPaymentDialog() throws Exception {
		List<String> calls = new ArrayList<>();
		QuatetiaSDK.getInstance().setPaymentListener((PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[]{PaymentListener.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));
		guestLogin();
		awaitRequest("login");
		enterGame();
		Dialog dialog = ShadowDialog.getLatestDialog();
		awaitRequest("tpp");
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		await("page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pay?productId=gem_1"));
		dialog.dismiss();
		idle(100);
		assertEquals(Arrays.asList("paymentStart", "otherPaymentFinish"), calls);

		// type 2 asks: store or other payment
		config.put("paymentType", 2);
		enterGame();
		// The negative button picks the store; with no billing registered that ends in
		// setupHelperFailed, and no second tpp request is made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals("setupHelperFailed", calls.get(2));
		assertEquals(1, requests("tpp").size());
	}

	/**
	 * Reports the role and waits for a new open-server request, counted beforehand so an earlier
	 * one does not satisfy the wait, then charges gem_1 at 100.
	 */
	private void enterGame() throws Exception {
		int sent = requests("tracking-open-server").size();
		game.onLoginRoleInfo("", "r1", "Hero", "5", "0", "1", "S1", "0", "", "");
		await("open server", () -> requests("tracking-open-server").size() > sent);
		idle(300);
		game.charge("", "", "", "", "", "", "", "100", "1", "", "", "gem_1", "", "", "cb");
		idle(100);
	}
}
