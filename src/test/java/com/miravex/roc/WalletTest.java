/*
 * With Google Play disabled and a wallet package configured, a charge offers to install the
 * wallet, and accepting starts a view of the APK served by the app's file provider. Once the
 * wallet is registered as a billing store and its package-added broadcast arrives, the SDK resumes
 * the purchase with a GoogleIab action and sends czStart.
 */
package com.miravex.roc;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quatetia.sdk.ui.MainActivity.LoginAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends GameHarness {
	@Override
	protected JSONObject config() throws Exception {
		return super.config().put("isGooglePlayDisable", "1").put("walletPackageName", "com.example.wallet");
	}

	@Test
	public void walletIsDownloadedInstalledAndResumesThePurchase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		game.charge("", "", "", "", "", "", "", "100", "1", "", "", "gem_1", "", "", "cb");
		await("install offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("com.miravex.roc.fileprovider", install.getData().getAuthority());
		assertEquals("wallet apk stand-in", new Scanner(app.getContentResolver().openInputStream(install.getData())).nextLine());
		// The install intent is the one activity started; the purchase has to wait for the package
		// to appear.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Registered before the broadcast so the resumed purchase can reach the wallet's billing
		// service.
		Billing.register("com.example.wallet");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wallet")));
		await("purchase started", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(LoginAction.GoogleIab.name(), shadowOf(app).getNextStartedActivity().getStringExtra("action"));
		awaitRequest("czStart");
	}
}
