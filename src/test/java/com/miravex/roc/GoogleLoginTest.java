/*
 * Signs in through the Google button with a test account, against a server config that carries a
 * googleId, and checks the thirdType of the request.
 */
package com.miravex.roc;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;

public class GoogleLoginTest extends LoginHarness {
	@Override
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig().put("googleId", "web-client-id");
	}

	@Test
	public void googleSignInLogsIn() throws Exception {
		signInWith("btnGoogleLogin", () -> GoogleSignIn.setTestAccount("id-token", "gus@mail.com"));
		assertEquals("google", requests("third").get(0).getString("thirdType"));
	}
}
