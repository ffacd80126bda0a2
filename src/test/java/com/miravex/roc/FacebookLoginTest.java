/*
 * Signs in through the Facebook button with a test token, against a server config that carries an
 * FBid, and checks the thirdType of the request.
 */
package com.miravex.roc;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;

public class FacebookLoginTest extends LoginHarness {
	@Override
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig().put("FBid", "1234567890");
	}

	@Test
	public void facebookSignInLogsIn() throws Exception {
		signInWith("btnFbLogin", () -> LoginManager.setTestAccount("fb-token"));
		assertEquals("facebook", requests("third").get(0).getString("thirdType"));
	}
}
