/*
 * Makes an in-app billing bind intent resolve to BillingStoreService under a given package in
 * Robolectric.
 */
package com.miravex.roc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.BillingStoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Installs the store's billing service stand-in under a package, as the store (or wallet) app would. */
final class Billing {
	static void register(String pkg) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName cn = new ComponentName(pkg, BillingStoreService.class.getName());
		String bind = "com.android.vending.billing.InAppBillingService.BIND";
		// The service and its intent filter let package manager queries for the BIND action find
		// this component.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
		shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(bind));
		// Binding an intent with that action and package then returns the binder of a service
		// built by Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setPackage(pkg), cn,
				Robolectric.setupService(BillingStoreService.class).onBind(null));
	}
}
