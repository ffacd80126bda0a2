/*
 * Routes purchase requests to a store billing flow or to an in-app payment dialog, and relays the
 * results to a single registered PaymentListener. initPayType picks the store from the stored
 * "isGooglePlayDisable" flag and asks it to set up. startPayment fills the parameter with the
 * current account, server and role. Then, on the UI thread, it either goes to the store, shows the
 * dialog, or lets the user choose, based on the stored "isOpenTPayment" flag and paymentType. The
 * shared singleton holds the chosen store, the last parameter and the initialized flag, so
 * initPayType should run before startPayment.
 */
package com.quatetia.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.payment.store.DialogPayManager;
import com.quatetia.sdk.payment.store.GooglePayManager;
import com.quatetia.sdk.payment.store.OnestorePayManager;
import com.quatetia.sdk.billing.wallet.WalletInstaller;
import com.quatetia.sdk.utils.DialogUtils;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;
import com.quatetia.sdk.utils.ResourceIds;

public class PayManager {

	/**
	 * Store backends that initPayType can choose between.
	 */
	public enum PayType {
		Google,
		Onestore
	}

	// 结算类型
	private int paymentType = 1;

	/**
	 * Null until initPayType runs, and setupPayPlatform dereferences it, so initPayType must be
	 * called first.
	 */
	private PayType payType;

	// 支付回调监听器
	private PaymentListener listener;

	// 初始化是否完成
	private boolean initialized = false;

	/**
	 * Last parameter given to startPayment. The dialog buttons read this field when they are
	 * clicked, not when the dialog is shown, so a second startPayment before a click changes what
	 * gets paid.
	 */
	private PaymentParam pendingParam;

	/**
	 * The instance is created on the first getInstance call, when this holder class is loaded.
	 */
	private static class SingletonHolder {
		private static final PayManager instance = new PayManager();
	}

	public static PayManager getInstance(){
		return SingletonHolder.instance;
	}

	private PayManager(){

	}

	public PaymentListener getListener() {
		return listener;
	}

	public void setListener(PaymentListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener hears about success before revenue is tracked. The amount string is parsed as a
	 * double, for example "4.99" gives 4.99. If the amount cannot be parsed, tracking is skipped,
	 * but the listener has already been told.
	 */
	public void notifyPaymentSuccess(PaymentParam paymentParam){
		if (listener != null) {
			listener.paymentSuccess(paymentParam.getProductId());
		}

		double revenue = 0;
		try {
			revenue = Double.parseDouble(paymentParam.getAmount());
			AnalyticsManager.getInstance().trackPurchase(revenue, paymentParam.getCurrencyCode());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact value "1" selects Onestore. A missing or any other value falls back to
	 * Google.
	 */
	public void initPayType() {
		if ("1".equals(PaymentStore.getValue("isGooglePlayDisable"))) {
			payType = PayType.Onestore;
		} else {
			payType = PayType.Google;
		}

		setupPayPlatform();
	}

	/**
	 * With "isOpenTPayment" set to "1": 1 goes to the store, 2 shows a chooser, and any other
	 * value opens the payment dialog directly.
	 */
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * Google setup is only requested when the helper is not ready, so repeated calls don't tear
	 * down a working connection.
	 */
	public void setupPayPlatform() {
		Logger.log("checkIabSetup " + payType.toString());
		switch (payType) {
		case Google:
			if (!GooglePayManager.getInstance().isSetupOk()) {
				GooglePayManager.getInstance().setup();
			}
			break;
		case Onestore:
			WalletInstaller.getInstance(AppContext.getContext()).checkWalletEnabled();
			break;
		default:
			break;
		}
		// Set as soon as setup has been requested, before the asynchronous Google setup reports
		// whether it succeeded.
		initialized = true;
	}

	/**
	 * Any exception from the store path is caught here and only printed, so the listener is not
	 * told about it.
	 */
	private void dispatchPayment(PaymentParam paymentParam) {
		if (!initialized) {
			Logger.log("PayManager init fail.");
			if (listener != null) {
				listener.setupHelperFailed();
			}
		}

		try {
			switch (payType) {
			case Google:
				payByGoogle(paymentParam);
				break;
			case Onestore:
				payByGoogle(paymentParam);
				break;
			default:
				Logger.log("no pay type matched");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mutates the caller's PaymentParam object in place before any payment path runs.
	 */
	public void startPayment(PaymentParam paymentParam) {

		pendingParam = paymentParam;

		AnalyticsManager analyticManager = AnalyticsManager.getInstance();
		pendingParam.setAccountId(analyticManager.getAccountId());
		pendingParam.setServerId(analyticManager.getServerId());
		pendingParam.setServerName(analyticManager.getServerName());
		pendingParam.setRoleId(analyticManager.getRoleId());
		pendingParam.setRoleName(analyticManager.getRoleName());

		Logger.log("payment type : " + paymentType);

		// The choice runs on the UI thread because it may build and show an AlertDialog.
		AppContext.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Example: with the flag "1", paymentType 2 shows the chooser and 3 opens the
				// dialog. Type 1, or a flag other than "1", goes straight to the store.
				if ("1".equals(PaymentStore.getValue("isOpenTPayment")) && paymentType != 1) {
					// type 2 lets the user choose between the store and the other payment
					if (paymentType == 2) {
						Activity activity = AppContext.getActivity();
						AlertDialog.Builder builder = DialogUtils.createDialogBuilder(activity, LogConfig.logTag, activity.getString(ResourceIds.stringId("quatetia_select_msg")));

						builder.setNegativeButton(activity.getString(ResourceIds.stringId("quatetia_store")), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dispatchPayment(pendingParam);
							}
						});

						builder.setPositiveButton(activity.getString(ResourceIds.stringId("quatetia_other")), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								payByDialog(pendingParam);
							}
						});

						// Only a cancel (back or outside touch) counts as a failure with "user
						// cancel". Pressing either button does not trigger this.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (listener != null) {
									listener.paymentFailed("user cancel");
								}
							}
						});

						builder.show();
					} else {
						payByDialog(pendingParam);
					}
				} else {
					dispatchPayment(pendingParam);
				}
			}
		});
	}

	/**
	 * Continues when the Google helper is ready or wallet mode is on. Otherwise it reports
	 * setupHelperFailed.
	 */
	private void payByGoogle(PaymentParam paymentParam) {
		if (GooglePayManager.getInstance().isSetupOk() || GooglePayManager.getInstance().getWalletHelper().isWalletEnabled()) {
			GooglePayManager.getInstance().startPurchase(paymentParam);
		} else if (this.listener != null) {
			Logger.log("GooglePlayIAB setupHelperFailed");
			this.listener.setupHelperFailed();
		}

		// 若没初始化，则初始化
		if (!GooglePayManager.getInstance().isSetupOk()) {
			// Asks for setup again after a failed or unready attempt so a later purchase can
			// succeed. setup ignores the call while one is already running.
			GooglePayManager.getInstance().setup();
		}
	}

	private void payByDialog(PaymentParam paymentParam){
		DialogPayManager.getInstance().showPaymentDialog(paymentParam);
	}

	/**
	 * Both managers get every result. Each one acts only on its own request code (9001 for Google,
	 * 9002 for Onestore).
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GooglePayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		OnestorePayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-sends stored Google orders to the server on a background thread.
	 */
	public void consumePendingOrders() {
		GooglePayManager.getInstance().consumePendingPurchases();
	}
}
