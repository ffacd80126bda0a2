/*
 * Registers an account, then opens a new login dialog that must be prefilled with the email and
 * log in by the saved token for account 100001.
 */
package com.miravex.roc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SavedAccountLoginTest extends LoginHarness {
	@Test
	public void newDialogLogsInWithTheSavedToken() throws Exception {
		register("sam@mail.com", "secret1");
		awaitLogin(1);
		openLogin();
		assertEquals("sam@mail.com", view("account_edit").getText().toString());
		click("btnLogin");
		assertEquals("100001", awaitRequest("token").getString("accountId"));
		awaitLogin(2);
	}
}
