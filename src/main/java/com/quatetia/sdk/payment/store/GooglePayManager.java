/*
 * Drives Google Play purchases through IabHelper and keeps a local order record until the server
 * confirms it. setup connects the helper, then queries inventory and consumes any owned purchases.
 * startPurchase creates an order id, saves the order and starts MainActivity with the GoogleIab
 * action. launchPurchaseFlow then opens billing with that id as the payload. Consuming a purchase
 * finds the stored order by payload, adds the token and transaction id, re-saves it and reports it
 * to the server. A reply of 200 or 40006 deletes the record. processingMap blocks a second
 * purchase of a product while its flow is open.
 */
package com.quatetia.sdk.payment.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.base.LogConfig;
import com.quatetia.sdk.network.HttpCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.RequestFactory;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.billing.wallet.IabHelper;
import com.quatetia.sdk.billing.wallet.IabResult;
import com.quatetia.sdk.billing.wallet.Inventory;
import com.quatetia.sdk.billing.wallet.Purchase;
import com.quatetia.sdk.billing.wallet.WalletInstaller;
import com.quatetia.sdk.ui.MainActivity;
import com.quatetia.sdk.utils.Logger;
import com.quatetia.sdk.utils.PaymentStore;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager implements HttpCallback {

	// google play payment helper
	private IabHelper iabHelper;

	// wallet install help
	private WalletInstaller walletHelper;

	// 初始化是否完成
	private boolean setupOk;

	/**
	 * setup returns at once while this is true, so overlapping calls don't build a second helper.
	 */
	private boolean setupInProgress = false;

	/**
	 * Purchase in progress. It is set by startPurchase and read by launchPurchaseFlow, the
	 * purchase and consume callbacks, and the wallet retry.
	 */
	private PaymentParam currentParam;

	/**
	 * Maps a product id to true while its purchase flow is open. Ids that are absent count as not
	 * processing.
	 */
	private HashMap<String, Boolean> processingMap;

	private static class SingletonHolder {
		private static final GooglePayManager instance = new GooglePayManager();
	}

	public static GooglePayManager getInstance(){
		return SingletonHolder.instance;
	}

	private GooglePayManager(){
		processingMap = new HashMap<String, Boolean>();

		// AppContext must already hold a context when getInstance is first called.
		walletHelper = WalletInstaller.getInstance(AppContext.getContext());
	}

	public boolean isSetupOk() {
		return setupOk;
	}

	public void setup(){
		// 若没初始化，则初始化
		if(!setupInProgress) {

			setupInProgress = true;

			setupOk = false;

			// The previous helper is disposed so only one connection is held at a time.
			if (iabHelper != null) {
				iabHelper.dispose();
				iabHelper = null;
			}

			iabHelper = new IabHelper(AppContext.getContext());
			iabHelper.enableDebugLogging(LogConfig.showLog);
			iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
				@Override
				public void onSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						if (PayManager.getInstance().getListener() != null) {
							PayManager.getInstance().getListener().setupHelperFailed();
						}
						return;
					}

					if (iabHelper == null) {
						return;
					}

					setupOk = true;

					// Querying right after connecting lets purchases still owned from earlier
					// sessions, such as one whose consume was interrupted, be consumed and
					// reported.
					iabHelper.queryInventoryAsync(queryInventoryListener);
					setupInProgress = false;
				}

				@Override
				public void onServiceDisconnected() {
					// In wallet mode a disconnect only marks setup as not ready. Otherwise setup
					// is rebuilt straight away.
					if (walletHelper.isWalletEnabled()) {
						setupOk = false;
					} else {
						setup();
						setupInProgress = false;
					}
				}
			});
		}
	}

	/**
	 * Consumes the owned purchases found by a successful inventory query
	 */
	IabHelper.QueryInventoryListener queryInventoryListener = new IabHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if(iabHelper == null || result == null)
				return;

			// Only a successful query with at least one purchase leads to consumption.
			if(!result.isFailure()) {
				List<Purchase> purchases = inv.getAllPurchases();
				if(purchases.size() > 0) {
					consumePurchases(purchases);
				}
			}
		}
	};

	/**
	 * On failure the product is freed in processingMap so it can be retried. The listener is told,
	 * and a failure report carrying the result text is sent. The stored order record is left in
	 * place.
	 */
	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {

			if (iabHelper == null) {
				processingMap.put(currentParam.getProductId(), false);
				if (PayManager.getInstance().getListener() != null) {
					PayManager.getInstance().getListener().paymentFailed(result.getMessage());
				}
				return;
			}

			if (result.isFailure()) {
				processingMap.put(currentParam.getProductId(), false);
				if (PayManager.getInstance().getListener() != null) {
					PayManager.getInstance().getListener().paymentFailed(result.getMessage());
				}

				HttpRequest request = RequestFactory.createCzFailRequest(result.toString());
				request.start();

				return;
			}

			// Success is not reported yet. The listener hears only after the consume completes.
			consumePurchase(purchase);
		}
	};

	/**
	 * Links a consumed purchase back to its stored order through the developer payload, which is
	 * the UUID order id. The comparison ignores case, and only the first matching record is
	 * updated.
	 */
	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (iabHelper == null) {
				return;
			}

			if (result.isSuccess()) {
				String orderId = purchase.getDeveloperPayload();
				JSONArray orderArray = PaymentStore.getOrders("google");
				for (int i = 0; i < orderArray.length(); i++) {
					try {
						JSONObject orderObject = (JSONObject) orderArray.get(i);
						PaymentParam orderParam = new PaymentParam(orderObject);

						if (orderParam.getOrderId().equalsIgnoreCase(orderId)) {
							orderParam.setToken(purchase.getToken());
							orderParam.setTransactionId(purchase.getOrderId());
							orderParam.setPayload(purchase.getDeveloperPayload());

							// Re-saved with the token and transaction id so
							// consumePendingPurchases can send it again if the report below is
							// never confirmed.
							PaymentStore.saveOrder("google", orderParam.toJSON());

							reportOrder(orderParam, "true");

							if (PayManager.getInstance().getListener() != null) {
								// notifyPaymentSuccess, and with it the revenue tracking, runs
								// only when a listener is registered.
								PayManager.getInstance().notifyPaymentSuccess(orderParam);
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (PayManager.getInstance().getListener() != null) {
					PayManager.getInstance().getListener().paymentFailed(result.getMessage());
				}
			}

			// Clears the flag for the current product even when the consumed purchase came from an
			// inventory query for another product.
			if(currentParam != null) {
				processingMap.put(currentParam.getProductId(), false);
			}
		}
	};

	/**
	 * The order id rides along as the request extra so onSuccess can remove exactly that record.
	 */
	private void reportOrder(PaymentParam paymentParam, String consumeState) {
		HttpRequest request = RequestFactory.createGooglePlayVerifyRequest(paymentParam, consumeState);
		request.setExtra(paymentParam.getOrderId());
		request.setHttpCallback(this);
		request.start();
	}

	public WalletInstaller getWalletHelper() {
		return walletHelper;
	}

	public void consumePurchase(Purchase purchase) {
		if(iabHelper != null) {
			iabHelper.consumeAsync(purchase, consumeListener);
		}
	}

	/**
	 * 消耗掉所有消耗型的商品
	 */
	public void consumePurchases(List<Purchase> purchases) {
		if(iabHelper != null) {
			iabHelper.consumeMultiAsync(purchases, new IabHelper.ConsumeMultiFinishedListener() {
				@Override
				public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
					// Results are paired with purchases by index. Each pair goes through
					// consumeListener, so recovered purchases are matched and reported like fresh
					// ones.
					for (int i = 0; i < purchases.size(); i++) {
						consumeListener.onConsumeFinished(purchases.get(i), results.get(i));
					}
				}
			});
		}
	}

	/**
	 * Handles the activity result of the purchase flow
	 *
	 * @return true if the result was handled else false
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		// 9001 is the request code launchPurchaseFlow uses. Any other code is left unhandled and
		// returns false.
		if (requestCode == 9001 && iabHelper != null) {
			handled = iabHelper.handleActivityResult(requestCode, resultCode, data);
		}

		return handled;
	}

	/**
	 * After a 1000 ms delay the helper is replaced. On a successful connection, startPurchase is
	 * run again for currentParam. A failed connection reports nothing.
	 */
	private void retrySetupAfterWalletInstall() {
		Handler handler = QuatetiaSDK.getInstance().getHandler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setupOk = false; // force google play dispose and setup

				Logger.log("wallet dispose n setup...");
				iabHelper.dispose();
				iabHelper = new IabHelper(AppContext.getContext());
				iabHelper.enableDebugLogging(true);
				iabHelper.startSetup( new IabHelper.SetupFinishedListener() {
					@Override
					public void onSetupFinished(IabResult result) {
						// if setup successful start purchase
						if (result.isSuccess()) {
							if (iabHelper == null)
								return;
							setupOk = true;
							startPurchase(currentParam);
						}
					}

					@Override
					public void onServiceDisconnected() {
					}
				});
			}
		}, 1000);


	}

	private boolean isProductProcessing(String productId) {
		if(processingMap.containsKey(productId)) {
			// Only an entry that is true blocks a purchase, so products already marked false can
			// be bought again.
			return processingMap.get(productId);
		}

		return false;
	}

	public void startPurchase(PaymentParam paymentParam) {

		Logger.log("isGoogleIabSetupOK == " + isSetupOk() + ", isWalletPay == " + getWalletHelper().isWalletEnabled() + ", isWalletInstall == "
				+ getWalletHelper().isWalletInstalled());

		// A product that is already in a flow is ignored without telling the listener.
		if(isProductProcessing(paymentParam.getProductId())) return;

		currentParam = paymentParam;

		if (walletHelper.isWalletEnabled()) {
			boolean walletInstall = walletHelper.requestInstall(new WalletInstaller.InstallListener() {
				@Override
				public void onPackageInstalled() {
					Logger.log("wallet apk 安装成功");
					retrySetupAfterWalletInstall();
				}
			});

			// Stops if requestInstall returns false. The install listener later rebuilds the
			// helper, and that rebuild restarts this purchase.
			if(!walletInstall) return;

			// the helper was set up for another package, so dispose and set it up again
			if (!iabHelper.getServicePackageName().equals((walletHelper.getWalletPackageName()))) {
				// If the helper is bound to a package other than the wallet's, it is rebuilt. The
				// rebuild's setup callback calls startPurchase again.
				retrySetupAfterWalletInstall();

				return;
			}

			// The rebuild is only scheduled here. Since setup is still not ready, the flow below
			// reports setupHelperFailed now, and the purchase may still start later from the
			// retry.
			if (!isSetupOk() && walletHelper.isWalletInstalled()) {
				retrySetupAfterWalletInstall();
			}
		}

		if (isSetupOk()) {
			// This random UUID becomes both the order id and the developer payload. It is the only
			// key linking the store purchase to its local record.
			String orderId = UUID.randomUUID().toString();

			try {
				Activity activity = AppContext.getActivity();
				currentParam.setOrderId(orderId); //另外保存订单id

				// 缓存订单ID
				PaymentStore.saveOrder("google", paymentParam.toJSON());

				// The order is saved before the listener is told and before the activity starts,
				// so a record exists even if the purchase is interrupted.
				if (PayManager.getInstance().getListener() != null) {
					PayManager.getInstance().getListener().paymentStart(currentParam.getProductId());
				}

				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("action", MainActivity.LoginAction.GoogleIab.toString());

				activity.startActivity(intent);

				HttpRequest request = RequestFactory.createCzStartRequest(paymentParam.toString());
				request.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// initPayType is re-run to request setup again before the failure is reported. Both
			// happen only when a listener is registered.
			if (PayManager.getInstance().getListener() != null) {
				PayManager.getInstance().initPayType();
				PayManager.getInstance().getListener().setupHelperFailed();
			}
		}
	}

	/**
	 * 启动购买商品的IAB流程，弹出支付界面
	 */
	public void launchPurchaseFlow(Activity activity) {
		// The product is marked busy before billing opens. currentParam must already be set by
		// startPurchase.
		processingMap.put(currentParam.getProductId(), true);

		iabHelper.launchPurchaseFlow(activity, currentParam.getProductId(), 9001, purchaseListener, currentParam.getOrderId());
	}

	@Override
	public void onStart(HttpRequest request) {

	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject jsonObject) {
		// optInt gives 0 when the key is missing. So only 200 or 40006 removes the record, and any
		// other reply or an error keeps it for a later retry.
		int resultCode = jsonObject.optInt("resultCode");
		if (200 == resultCode || 40006 == resultCode) {
			PaymentStore.removeOrder("google", request.getExtra());
		}
	}

	@Override
	public void onError(HttpRequest request, Exception e) {

	}

	/**
	 * Re-reports consumed orders with consume state "false". It pauses one second between
	 * requests.
	 */
	public void consumePendingPurchases() {
		// 补偿订单
		new Thread() {
			@Override
			public void run() {
				JSONArray orderArray = PaymentStore.getOrders("google");

				for (int i = 0; i < orderArray.length(); i++) {
					try {
						JSONObject orderObject = (JSONObject) orderArray.get(i);
						PaymentParam orderParam = new PaymentParam(orderObject);

						// Records without a transaction id or token were never consumed, so they
						// have nothing to report.
						if (orderParam.getTransactionId().isEmpty() || orderParam.getToken().isEmpty()) {
							continue;
						}

						reportOrder(orderParam, "false");

						try {
							Thread.sleep(1 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						continue;
					}
				}
			}

		}.start();
	}
}
