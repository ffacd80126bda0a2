/*
 * Checks a permission against the app context and answers at once if it is already granted.
 * Otherwise, on the current Activity's UI thread, it can show an explanation dialog first, then
 * adds a RequestFragment that asks the system and passes the first result to the callback. The
 * Activity comes from AppContext, so AppContext.init must have run and an Activity must be
 * current.
 */
package com.quatetia.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.utils.DialogUtils;

/**
 * 运行时权限申请；结果由加到当前 Activity 上的无界面 Fragment 接收
 */
public class PermissionHelper {

	public static final String FRAGMENT_TAG = "quatetia_permission";

	private static PermissionHelper instance;

	private final Context context;

	private PermissionHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PermissionHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PermissionHelper.class) {
				if (instance == null) {
					instance = new PermissionHelper(context);
				}
			}
		}
		return instance;
	}

	public void request(final String permission, final String msg, final PermissionCallback cb) {
		// When the permission is already granted, the callback runs synchronously on the caller's
		// thread and no UI is shown.
		if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			cb.onPermissionGranted();
			return;
		}
		final Activity activity = AppContext.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty msg skips the explanation dialog.
				if (TextUtils.isEmpty(msg)) {
					ask(activity, permission, cb);
					return;
				}
				// The dialog cannot be cancelled, so only OK dismisses it, and the request always
				// follows.
				DialogUtils.createDialogBuilder(activity, LogConfig.logTag, msg).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ask(activity, permission, cb);
							}
						}).show();
			}
		});
	}

	private void ask(Activity activity, String permission, PermissionCallback cb) {
		RequestFragment fragment = new RequestFragment();
		fragment.permission = permission;
		fragment.callback = cb;
		// commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
		// state.
		activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	public static class RequestFragment extends Fragment {

		String permission;
		PermissionCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) {
				// 重建后没有回调，直接移除
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			// Request code 1 is not checked in the result, because each fragment asks for a single
			// permission.
			requestPermissions(new String[] { permission }, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			// An empty grantResults, as happens when the request is interrupted, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callback.onPermissionGranted();
			} else {
				callback.onPermissionDenied();
			}
		}
	}
}
