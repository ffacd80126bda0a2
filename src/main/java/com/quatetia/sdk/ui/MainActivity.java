/*
 * Starts the store or sign-in flow named by the action extra. Every activity result is passed to
 * PayManager and to the Facebook callback manager, and to Google sign-in as well for request code
 * 9004. Then the activity finishes. A missing or unknown action finishes it at once.
 */
package com.quatetia.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.payment.store.GooglePayManager;
import com.quatetia.sdk.payment.store.OnestorePayManager;
import com.quatetia.sdk.service.FacebookLogin;
import com.quatetia.sdk.service.GoogleLogin;

import java.util.Arrays;

/**
 * No UI: starts the store or sign-in flow named by the extra "action", hands the result on and finishes.
 */
public class MainActivity extends Activity {

	/**
	 * Callers send these constant names, matched through name(), so renaming a constant changes
	 * the string they must pass.
	 */
	public enum LoginAction {
		GoogleIab, OnestoreLogin, FBLogin, GoogleLogin
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getStringExtra("action");
		if (LoginAction.GoogleIab.name().equals(action)) {
			GooglePayManager.getInstance().launchPurchaseFlow(this);
		} else if (LoginAction.OnestoreLogin.name().equals(action)) {
			OnestorePayManager.getInstance().checkPurchaseService(this);
		} else if (LoginAction.FBLogin.name().equals(action)) {
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		} else if (LoginAction.GoogleLogin.name().equals(action)) {
			// Request code 9004 ties this call to the check in onActivityResult, so the two must
			// change together.
			GoogleLogin.getInstance().startSignIn(this, 9004);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These handlers get every result, whatever its request code.
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
		FacebookLogin.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9004) {
			GoogleLogin.getInstance().handleSignInResult(data);
		}
		// Finishing after any result limits each launch of this activity to one flow.
		finish();
	}
}
