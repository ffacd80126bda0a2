/*
 * Checks that a quick login completes and that a NoticeDialog then replaces the login dialog,
 * built from the notice config set here. The notice's first child is visible because isShowClose
 * is "1" (SdkCallsTest sees GONE for "0"), and its WebView holds the configured HTML.
 */
package com.miravex.roc;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quatetia.sdk.ui.dialog.NoticeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestLoginTest extends LoginHarness {
	@Override
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig().put("notice", "{\"isShowClose\":\"1\",\"content\":\"<p>Hi</p>\"}");
	}

	@Test
	public void quickLoginCompletesAndShowsTheNotice() throws Exception {
		openLogin();
		click("btnQuickLogin");
		awaitRequest("guest");
		awaitLogin(1);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof NoticeDialog && notice.isShowing() && !dialog.isShowing());
		// The dialog's content frame is unwrapped to reach the root of the notice layout.
		ViewGroup root = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
		assertEquals("<p>Hi</p>", shadowOf((WebView) root.getChildAt(1)).getLastLoadData().data);
	}
}
