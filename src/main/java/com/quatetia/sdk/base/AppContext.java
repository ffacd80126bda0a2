/*
 * Keeps the Application, and the Activity most recently created, started or resumed, in static
 * fields so code without a Context can reach them. Until init runs, every getter returns null.
 */
package com.quatetia.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 保存 Application 和当前 Activity
 */
public class AppContext {

	private static Application application;
	private static Activity activity;

	public static void init(Application app) {
		application = app;
		// 调用 initSDK 的 Activity 正在创建中，它的 onStart/onResume 仍会回调到这里
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
				activity = a;
			}

			@Override
			public void onActivityStarted(Activity a) {
				activity = a;
			}

			@Override
			public void onActivityResumed(Activity a) {
				activity = a;
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				// The field is cleared only when the destroyed Activity is the one held, so
				// destroying a background Activity keeps the current one.
				if (activity == a) {
					activity = null;
				}
			}
		});
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return application == null ? null : application.getApplicationContext();
	}

	public static Application getApplication() {
		return application;
	}
}
