/*
 * Singleton facade that the game calls. initSDK sets up the app context and crash reporting; in
 * the main process it also sets the analytics user id, requests the IPC config and schedules a
 * first-open check five seconds later. Most other methods forward straight to AnalyticsManager,
 * PayManager, ResourceLoadTracker or PermissionHelper. UI methods run on the main thread, either
 * through the lazily built main-looper handler or through the current activity. The sandbox flag
 * and account listener are kept here for other code to read.
 */
package com.quatetia.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.CrashReporter;
import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.permission.PermissionCallback;
import com.quatetia.sdk.track.ResourceLoadTracker;
import com.quatetia.sdk.ui.dialog.LoginDialog;
import com.quatetia.sdk.ui.dialog.NoticeDialog;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;

import java.util.Map;

import org.json.JSONObject;

public class QuatetiaSDK {

	public static final String LOG_TAG = "1.0.6";
	private boolean isSdkInit = false;
	private boolean isSandbox = false;
	private AccountListener accountListener;
	private Handler mainHandler;

	private QuatetiaSDK() {
	}

	public static QuatetiaSDK getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Holder idiom: the instance is built when this class is first loaded, which the JVM does once
	 * and thread-safely.
	 */
	private static class SingletonHolder {
		private static final QuatetiaSDK instance = new QuatetiaSDK();
	}

	public static void initSDK(Application app, String appKey) {
		SingletonHolder.instance.init(app, appKey);
	}

	private void init(Application app, String appKey) {
		// isSdkInit is set only inside the main-process branch, so in any other process each call
		// repeats the AppContext and CrashReporter setup.
		if (!isSdkInit) {
			AppContext.init(app);

			// 初始化崩溃捕捉
			CrashReporter.getInstance().init(app.getApplicationContext());
			if (isMainProcess(app)) {
				AnalyticsManager.getInstance().setCustomerUserId(appKey);
				isSdkInit = true;
				AnalyticsManager.getInstance().requestIpcConfig();
				// The delay is in milliseconds, and the first-open call then runs on the main
				// thread.
				InstallReceiver.checkInstall(getHandler(), 5000);
			}
		}
	}

	private boolean isMainProcess(Application app) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) app.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this pid among the running processes. The main process is the one named exactly
		// like the package, so "pkg:remote" gives false, and so does not finding the pid at all.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				Logger.log("process name " + appProcess.processName);
				if (appProcess.processName.equals(app.getApplicationContext().getPackageName())) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	public boolean isSandbox() {
		return isSandbox;
	}

	public void setSandbox(boolean sandbox) {
		isSandbox = sandbox;
	}

	public AccountListener getAccountListener() {
		return accountListener;
	}

	public void setAccountListener(AccountListener accountListener) {
		this.accountListener = accountListener;
	}

	public void setPaymentListener(PaymentListener listener) {
		PayManager.getInstance().setListener(listener);
	}

	/**
	 * 跟踪自定义事件
	 * 
	 * @param eventName
	 *            事件名称
	 * @param jsonObject
	 *            自定义事件数据
	 */
	public void trackEvent(String eventName, Map<String, Object> jsonObject) {
		AnalyticsManager.getInstance().trackEvent(eventName, jsonObject);
	}

	public void popLoginView() {
		// Posted to the main looper. The dialog is shown only when a current activity exists and
		// is not finishing, and failures to show it are printed.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Activity context = AppContext.getActivity();
				if (context != null && !context.isFinishing()) {
					try {
						new LoginDialog(context).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void showNoticeDialog() {
		// Reads the cached "notice" JSON and does nothing when it is empty. An isShowClose of "1"
		// enables the close control, content is loaded as UTF-8 HTML, and any error is dropped.
		AppContext.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final String jsonStr = PaymentStore.getString("notice");
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						NoticeDialog dialog = new NoticeDialog(AppContext.getActivity());
						if (jsonObject != null) {
							dialog.setShowClose("1".equals(jsonObject.optString("isShowClose")));
							dialog.loadData(jsonObject.optString("content"), "text/html; charset=UTF-8", null);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void selectGameServer(String sid, String sname) {
		AnalyticsManager.getInstance().selectServer(sid, sname);
	}

	public void createGameRole(String rid, String rname) {
		AnalyticsManager.getInstance().createRole(rid, rname);
	}

	public void enterGame(String rid, String roleName, int roleLevel) {
		AnalyticsManager.getInstance().trackRole(rid, roleName, roleLevel);
	}

	public void roleLevelUpgrade(int level) {
		AnalyticsManager.getInstance().trackLevelUpgrade(level);
	}

	public void paymentDefault(PaymentParam params) {
		PayManager.getInstance().startPayment(params);
	}

	public Handler getHandler() {
		// Created on first use and reused afterwards.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public void requestPermission(String permission, String msg, PermissionCallback cb) {
		com.quatetia.sdk.permission.PermissionHelper.getInstance(AppContext.getContext()).request(permission, msg, cb);
	}

	public void onGameResourceLoading(String resId, String resName, long resSize, long downloadedSize, float speed) {
		ResourceLoadTracker.onLoading(resId, resName, resSize, downloadedSize, speed);
	}

	public void onGameResourceLoadError(String resId) {
		ResourceLoadTracker.onLoadError(resId);
	}

	public void logout() {
		// The analytics user is cleared before the listener hears of the logout; with no listener,
		// only the clearing happens.
		AnalyticsManager.getInstance().setUser(null);
		if (accountListener != null) {
			accountListener.didLogout();
		}
	}

}
