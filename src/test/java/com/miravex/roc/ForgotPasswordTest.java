/*
 * Checks the password reset flow. An empty email is caught in the form, and an unknown email gets
 * an error alert. A known email is sent once, and a repeat shows a tip instead of sending a
 * request.
 */
package com.miravex.roc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends LoginHarness {
	@Test
	public void resetIsSentOnceAnHourPerEmailAndErrorsAreShown() throws Exception {
		register("kim@mail.com", "secret1");
		awaitLogin(1);
		openLogin();
		click("btnLoginViewForgetPw");
		click("btnForgetPw");
		assertEquals("Please enter your email", tip());
		assertEquals(0, requests("password-reset-request").size());
		type("account_edit", "zed@example.org");
		click("btnForgetPw");
		await("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Email not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		for (int i = 0; i < 2; i++) {
			type("account_edit", "kim@mail.com");
			click("btnForgetPw");
			if (i == 0) {
				// The sent message names the email, and its OK button goes back, so the
				// forgot-password view is reopened for the repeat.
				await("sent message", () -> view("message_text") != null);
				assertTrue(view("message_text").getText().toString().contains("kim@mail.com"));
				click("btnMessageOk");
				click("btnLoginViewForgetPw");
			}
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.quatetia_forget_pw_tips), tip());
		idle(500);
		// There are two requests: one for the unknown email and the first reset for the registered
		// email. The repeat sent none.
		assertEquals(2, requests("password-reset-request").size());
	}
}
