/*
 * Handles Onestore in-app purchases through a PurchaseClient. launchPurchaseFlow buys
 * pendingParam's product, and a successful purchase is consumed. The consume result is matched to
 * the stored "onestore" order by developer payload. The matched order gets its token and
 * transaction and purchase ids, is re-saved, and is sent in a verify request. A verify reply with
 * code 200 or 40006 deletes the stored record. Errors are shown as toasts. A login-required error
 * opens MainActivity with the OnestoreLogin action, and an update-needed error starts the client's
 * update or install flow.
 */
package com.quatetia.sdk.payment.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.billing.product.ProductTypes;
import com.quatetia.sdk.billing.product.PurchaseClient;
import com.quatetia.sdk.billing.product.PurchaseData;
import com.quatetia.sdk.billing.product.PurchaseError;
import com.quatetia.sdk.ui.MainActivity;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnestorePayManager implements HttpCallback {

	private PurchaseClient purchaseClient;
	private boolean initialized = false;
	private PaymentParam pendingParam;

	private static class SingletonHolder {
		private static final OnestorePayManager instance = new OnestorePayManager();
	}

	public static OnestorePayManager getInstance(){
		return SingletonHolder.instance;
	}

	private OnestorePayManager(){

	}

	/**
	 * A successful purchase goes straight to consumption. The order is reported and the listener
	 * told only after the consume succeeds.
	 */
	private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
		@Override
		public void onSuccess(PurchaseData purchaseData) {
			Logger.log("launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
			consumePurchaseItem(purchaseData);
		}

		@Override
		public void onError(PurchaseError purchaseError) {
			Logger.log("launchPurchaseFlowAsync onError, " + purchaseError.toString());
			onPurchaseError(purchaseError);
		}

		// Shows a fixed message only. The PayManager listener is not told about this failure.
		@Override
		public void onErrorRemoteException() {
			Logger.log("launchPurchaseFlowAsync onError, " + "원스토어 서비스와 연결을 할 수 없습니다");
			Toast.makeText(AppContext.getActivity(), "원스토어 서비스와 연결을 할 수 없습니다", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorSecurityException() {
			Logger.log("launchPurchaseFlowAsync onError, " + "비정상 앱에서 결제가 요청되었습니다");
			Toast.makeText(AppContext.getActivity(), "비정상 앱에서 결제가 요청되었습니다", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorNeedUpdateException() {
			Logger.log("launchPurchaseFlowAsync onError, " + "원스토어 서비스앱의 업데이트가 필요합니다");
			// Starts the update or install flow instead of reporting an error.
			PurchaseClient.launchUpdateOrInstallFlow(AppContext.getActivity());
		}
	};

	/**
	 * Only onSuccess leads to onPurchaseSuccess. Remote and security failures end silently,
	 * leaving the order record stored.
	 */
	private PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {

		@Override
		public void onSuccess(PurchaseData purchaseData) {
			Logger.log("consumeAsync onSuccess, " + purchaseData.toString());
			onPurchaseSuccess(purchaseData);
		}

		@Override
		public void onErrorRemoteException() {

		}

		@Override
		public void onErrorSecurityException() {

		}

		@Override
		public void onErrorNeedUpdateException() {
			PurchaseClient.launchUpdateOrInstallFlow(AppContext.getActivity());
		}

		@Override
		public void onError(PurchaseError purchaseError) {
			onPurchaseError(purchaseError);
		}
	};

	/**
	 * Used by the login flow in checkPurchaseService. Only onError gives the user any feedback.
	 */
	private PurchaseClient.ServiceListener serviceListener = new PurchaseClient.ServiceListener() {

		@Override
		public void onError(PurchaseError purchaseError) {

			Toast.makeText(AppContext.getContext(), purchaseError.getDescription(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorRemoteException() {

		}

		@Override
		public void onErrorSecurityException() {

		}

		@Override
		public void onErrorNeedUpdateException() {

		}
	};

	/**
	 * Every error is shown as a toast. A login-required error also opens the login activity first.
	 * The PayManager listener is not notified.
	 */
	public void onPurchaseError(PurchaseError purchaseError) {
		Logger.log("onError, " + purchaseError.toString());

		if (purchaseError == PurchaseError.RESULT_NEED_LOGIN) {
			Activity activity = AppContext.getActivity();

			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("action", MainActivity.LoginAction.OnestoreLogin.toString());

			activity.startActivity(intent);
		}

		Toast.makeText(AppContext.getActivity(), purchaseError.getDescription(), Toast.LENGTH_SHORT).show();
	}

	private void reportOrder(PaymentParam paymentParam){
		HttpRequest request = RequestFactory.createOneStoreVerifyRequest(paymentParam);
		// The order id is the request extra so onSuccess can remove that record.
		request.setExtra(paymentParam.getOrderId());
		request.setHttpCallback(this);
		request.start();
	}

	public void launchPurchaseFlow(Activity activity) {
		Logger.log(pendingParam.getProductId());

		// onPurchaseSuccess finds the order by the purchase's developer payload, so the order id
		// passed here links the purchase to its stored record. Request code 9002 matches
		// handleActivityResult.
		purchaseClient.launchPurchaseFlowAsync(5, activity, 9002, pendingParam.getProductId(), "", ProductTypes.ProductType.IN_APP.getValue(), pendingParam.getOrderId(), "", false,
				purchaseFlowListener);
	}

	public void checkPurchaseService(Activity activity) {
		// Uses request code 9003, which handleActivityResult does not forward.
		purchaseClient.launchLoginFlowAsync(5, activity, 9003, serviceListener);
	}

	private void consumePurchaseItem(PurchaseData mPurchaseData) {
		Logger.log("consumeItem() :: getProductId - " + mPurchaseData.getProductId() + " getPurchaseId -" + mPurchaseData.getPurchaseId());

		// With no client the purchase is only logged and not consumed, so its order stays stored
		// and unreported.
		if (purchaseClient == null) {
			Logger.log("PurchaseClient is not initialized");
		} else {
			purchaseClient.consumeAsync(5, mPurchaseData, consumeListener);
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 9002, the purchase flow's code, is passed on to the client.
		if (requestCode == 9002) {
			purchaseClient.handlePurchaseData(data);
		}
	}

	@Override
	public void onStart(HttpRequest request) {

	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject jsonObject) {
		int resultCode = jsonObject.optInt("resultCode");
		// optInt gives 0 for a missing code, so only 200 or 40006 deletes the record.
		if (200 == resultCode || 40006 == resultCode) {
			PaymentStore.removeOrder("onestore", request.getExtra());
		}
	}

	@Override
	public void onError(HttpRequest request, Exception e) {

	}

	/**
	 * Example: a payload matching a stored order id, ignoring case, updates and re-saves that
	 * record, reports it, and tells the listener. If no record matches, nothing is reported.
	 */
	private void onPurchaseSuccess(PurchaseData purchaseData) {
		String orderId = purchaseData.getDeveloperPayload();

		JSONArray orderArray = PaymentStore.getOrders("onestore");
		for (int i = 0; i < orderArray.length(); i++) {
			try {
				JSONObject orderObject = (JSONObject) orderArray.get(i);
				PaymentParam orderParam = new PaymentParam(orderObject);
				if (orderParam.getOrderId().equalsIgnoreCase(orderId)) {
					orderParam.setToken(purchaseData.getPurchaseToken());
					orderParam.setTransactionId(purchaseData.getOrderId());
					orderParam.setPurchaseId(purchaseData.getPurchaseId());
					orderParam.setPayload(purchaseData.getDeveloperPayload());

					PaymentStore.saveOrder("onestore", orderParam.toJSON());

					reportOrder(orderParam);

					if (PayManager.getInstance().getListener() != null) {
						// Calls paymentSuccess directly rather than notifyPaymentSuccess, so no
						// revenue is tracked for Onestore purchases.
						PayManager.getInstance().getListener().paymentSuccess(orderParam.getProductId());
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
