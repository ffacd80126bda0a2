/*
 * Checks permission requests and the stored notice. A camera permission already granted answers at
 * once; the microphone first shows a rationale alert, and after its positive button a denial fed
 * to the helper fragment yields onPermissionDenied. With isShowClose "0" the notice's first child
 * is GONE.
 */
package com.miravex.roc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.permission.PermissionCallback;
import com.quatetia.sdk.permission.PermissionHelper;
import com.quatetia.sdk.ui.dialog.NoticeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkCallsTest extends GameHarness {
	private static final String MIC = "android.permission.RECORD_AUDIO";

	@Override
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig().put("notice", "{\"isShowClose\":\"0\",\"content\":\"<b>News</b>\"}");
	}

	@Test
	public void permissionAnswersAndStoredNotice() throws Exception {
		final List<String> answers = new ArrayList<>();
		PermissionCallback cb = new PermissionCallback() {
			public void onPermissionGranted() {
				answers.add("granted");
			}

			public void onPermissionDenied() {
				answers.add("denied");
			}
		};
		shadowOf(game.getApplication()).grantPermissions("android.permission.CAMERA");
		QuatetiaSDK.getInstance().requestPermission("android.permission.CAMERA", "", cb);
		// No idle is needed: a granted permission answers synchronously.
		assertEquals(Arrays.asList("granted"), answers);
		QuatetiaSDK.getInstance().requestPermission(MIC, "Voice chat needs the microphone", cb);
		idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Robolectric shows no system permission prompt, so the denial goes straight into the
		// fragment the helper added under FRAGMENT_TAG, with request code 1.
		game.getFragmentManager().findFragmentByTag(PermissionHelper.FRAGMENT_TAG)
				.onRequestPermissionsResult(1, new String[]{MIC}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(Arrays.asList("granted", "denied"), answers);
		// The notice comes from the config fetched at start; no login is made first.
		QuatetiaSDK.getInstance().showNoticeDialog();
		idle(100);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof NoticeDialog && notice.isShowing());
		ViewGroup root = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.GONE, root.getChildAt(0).getVisibility());
	}
}
