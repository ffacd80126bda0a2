package com.miravex.roc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.sdk.utils.ResourceIds;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game with its login dialog open; views are found by id name in the dialog's top view. */
public abstract class LoginHarness extends GameHarness {
	protected Dialog dialog;

	protected void openLogin() throws Exception {
		game.login();
		idle(200);
		dialog = ShadowDialog.getLatestDialog();
	}

	protected ViewGroup top() {
		ViewGroup box = (ViewGroup) dialog.findViewById(ResourceIds.viewId("btnLogin")).getParent().getParent();
		return (ViewGroup) box.getChildAt(box.getChildCount() - 1);
	}

	protected TextView view(String id) {
		return (TextView) top().findViewById(ResourceIds.viewId(id));
	}

	protected void type(String id, String text) {
		view(id).setText(text);
	}

	protected void click(String id) throws Exception {
		view(id).performClick();
		idle(200);
	}

	protected String tip() {
		return ((TextView) top().findViewWithTag("122454124")).getText().toString();
	}

	/** Signs up through the register view of a new login dialog. */
	protected void register(String email, String passwd) throws Exception {
		openLogin();
		click("btnLoginViewRegister");
		type("account_edit", email);
		type("passwd_edit", passwd);
		click("btnRegister");
		awaitRequest("signup");
	}

	/** The n-th login reached Unity and the "login" event, the heartbeat runs; then the dialog closes. */
	protected void awaitLogin(final int n) throws Exception {
		await("login " + n, () -> unityMessages("OnComplete").size() == n && requests("login").size() == n
				&& !requests("online").isEmpty());
		idle(400);
	}

	/** Clicks a sign-in button and runs the SDK activity it starts twice: cancelled, then with the account set. */
	protected void signInWith(String button, Runnable setAccount) throws Exception {
		openLogin();
		click(button);
		Intent start = shadowOf(game).getNextStartedActivity();
		for (int i = 0; i < 2; i++) {
			if (i == 1) setAccount.run();
			Activity sdk = Robolectric.buildActivity(com.quatetia.sdk.ui.MainActivity.class, start).setup().get();
			shadowOf(sdk).receiveResult(shadowOf(sdk).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
			idle(300);
			assertEquals(i, requests("third").size());
		}
		awaitLogin(1);
	}
}
