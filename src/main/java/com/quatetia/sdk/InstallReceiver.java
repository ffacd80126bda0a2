/*
 * Forwards the install broadcast to Google's conversion tracking receiver, ignoring any Throwable,
 * then saves the referrer extra where DeviceInfo.getCampaign reads it and tracks a first open.
 */
package com.quatetia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quatetia.sdk.payment.AnalyticsManager;
import com.quatetia.sdk.utils.PaymentStore;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			new com.google.ads.conversiontracking.InstallReceiver().onReceive(context, intent);
		} catch (Throwable t) {
		}

		PaymentStore.putString("qwradslfkjalser", intent.getExtras().getString("referrer"));
		checkInstall(null, 0);
	}

	public static void checkInstall(Handler h, int delay) {
		// With no handler the first open is tracked at once; otherwise it is posted to run after
		// delay milliseconds.
		if (h == null) {
			AnalyticsManager.getInstance().trackFirstOpen();
		} else {
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					AnalyticsManager.getInstance().trackFirstOpen();
				}
			}, delay);
		}
	}
}
