package com.miravex.roc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends LoginHarness {
	@Test
	public void resetIsSentOnceAnHourPerEmail() throws Exception {
		register("kim@mail.com", "secret1");
		awaitLogin(1);
		openLogin();
		for (int i = 0; i < 2; i++) {
			click("btnLoginViewForgetPw");
			type("account_edit", "kim@mail.com");
			click("btnForgetPw");
			if (i == 0) {
				awaitRequest("password-reset-request");
				await("sent message", () -> view("message_text") != null);
				assertTrue(view("message_text").getText().toString().contains("kim@mail.com"));
				click("btnMessageOk");
			}
		}
		idle(500);
		assertEquals(1, requests("password-reset-request").size());
	}
}
