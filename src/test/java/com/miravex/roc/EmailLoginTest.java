/*
 * Registers an account, logs out, then signs in by email. Invalid input is caught in the form, a
 * wrong password comes back from the server as an alert, and the right password logs in.
 */
package com.miravex.roc;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EmailLoginTest extends LoginHarness {
	@Test
	public void registerLogoutThenEmailSignInAfterWrongInputIsTold() throws Exception {
		register("ann@mail.com", "secret1");
		awaitLogin(1);
		game.exit();
		awaitRequest("userlogout");
		openLogin();
		String[][] wrong = {{"", "secret1", "Please enter your email"},
				{"ann@mail", "secret1", "Please enter a valid email address"},
				{"ann@mail.com", "12345", "The password must have at least 6 characters"}};
		for (String[] w : wrong) {
			type("account_edit", w[0]);
			type("passwd_edit", w[1]);
			click("btnLogin");
			assertEquals(w[2], tip());
		}
		// None of the three invalid inputs reached the server.
		assertEquals(0, requests("signin").size());
		// The account field still holds the valid email from the last loop row.
		type("passwd_edit", "wrong12");
		click("btnLogin");
		await("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Wrong password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, unityMessages("OnComplete").size());
		type("passwd_edit", "secret1");
		click("btnLogin");
		awaitLogin(2);
		assertEquals(2, requests("signin").size());
	}
}
