/*
 * Binds the in-app billing service in the package WalletInstaller names, checks that billing is
 * supported, then lists owned purchases, launches buy flows and consumes purchases through
 * mService. startSetup must have connected before the query, purchase and consume calls are made,
 * because all of them go through mService. Query and consume run on new threads and post their
 * results through mHandler. The purchase flow instead stores its listener and request code until
 * handleActivityResult receives the matching result. dispose unbinds the service and clears that
 * state.
 */
package com.quatetia.sdk.billing.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.quatetia.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing client: binds the billing service of the store (or wallet) package and calls it.
 * Async results are delivered on the main thread.
 */
public class IabHelper {
    /**
     * This billing API version is sent with every service call.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    // helper error codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * This code is reported when no service resolves or binding fails.
     */
    static final int BILLING_UNAVAILABLE = 3;

    /**
     * Holds the application context, so a helper that outlives an Activity does not keep that
     * Activity alive.
     */
    Context mContext;
    String mServicePackageName;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Posting through this main-looper handler is how the async results reach the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mDebugLog = false;

    /**
     * The pending purchase's request code and listener are set by launchPurchaseFlow and read once
     * by handleActivityResult.
     */
    int mRequestCode;
    PurchaseFinishedListener mPurchaseListener;

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
        void onServiceDisconnected();
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface ConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
        // The package name is fixed here, so a wallet installed after construction is not used by
        // this instance.
        mServicePackageName = WalletInstaller.getInstance(context).getWalletPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public String getServicePackageName() {
        return mServicePackageName;
    }

    /**
     * When no service resolves or bindService fails, the listener is called synchronously on the
     * caller's thread. Otherwise it is called from onServiceConnected, which Android delivers on
     * the main thread.
     */
    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup with " + mServicePackageName);
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Any exception becomes -1001, so setup still reports a result.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("isBillingSupported: " + response);
                // Response 0 means billing is supported; any other code, for example 3, is passed
                // through as a failure.
                listener.onSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing v3 not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Once mService is null, the query, purchase and consume calls fail inside their
                // catch blocks and report error results until the service connects again.
                mService = null;
                listener.onServiceDisconnected();
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage(mServicePackageName);
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // mServiceConn is kept only when the bind succeeded, so dispose unbinds only a real
        // binding. Otherwise setup reports code 3.
        if (services != null && !services.isEmpty() && mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = conn;
        } else {
            listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // This guard means dispose never unbinds a connection that was never bound, which Android
        // rejects with IllegalArgumentException.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Calls getPurchases on a new thread and adds purchases only when the response is 0. A result
     * is always posted to the main thread. On an exception, the listener gets code -1001 with
     * whatever inventory was built so far.
     */
    public void queryInventoryAsync(final QueryInventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        for (int i = 0; i < data.size(); i++) {
                            // Malformed purchase JSON makes the Purchase constructor throw
                            // JSONException, which the catch below turns into -1001.
                            inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i)));
                        }
                    }
                    result = new IabResult(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory");
                } catch (Exception e) {
                    Logger.log("queryInventory failed: " + e);
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult res = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(res, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, and its error paths call the listener directly there. On
     * success, the outcome arrives later through handleActivityResult, which the Activity's
     * onActivityResult must forward.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        logDebug("Constructing buy intent for " + sku);
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the intent is sent, so a result for this request code finds
            // its listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Logger.log("launchPurchaseFlow failed: " + e);
            // Clearing the listener stops a later result with the same request code from being
            // taken as this purchase's result.
            mPurchaseListener = null;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false without changing anything for another request code or when no purchase is
     * pending. Otherwise it takes the pending listener once, so a duplicate result is ignored.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        // A missing RESPONSE_CODE extra defaults to 0, and a null intent gives -1002.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        logDebug("Purchase result: " + resultCode + ", response " + response + ", data " + purchaseData);
        // For example, RESULT_OK with response 0 and purchase data gives success, while
        // RESULT_CANCELED gives -1005 whatever the response.
        if (resultCode == Activity.RESULT_OK && response == 0 && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
                listener.onPurchaseFinished(new IabResult(0, "Success"), purchase);
            } catch (Exception e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            // RESULT_OK with response 7 reports 7. RESULT_OK with response 0 but no purchase data
            // reports -1002.
            listener.onPurchaseFinished(new IabResult(response != 0 ? response : IABHELPER_BAD_RESPONSE, "Problem purchasing item."), null);
        }
        return true;
    }

    /**
     * Consumes on a new thread and posts the result, together with the same purchase, to the main
     * thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes one purchase at a time on a single thread, so results line up by index with
     * purchases. The listener is called once, after all of them are done.
     */
    public void consumeMultiAsync(final List<Purchase> purchases, final ConsumeMultiFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    private IabResult consume(Purchase purchase) {
        try {
            // Consumption is identified by the purchase token. Any exception becomes -1001, with
            // the purchase's toString in the message.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            logDebug("consumePurchase " + purchase.getSku() + ": " + response);
            return new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku()
                    : "Error consuming sku " + purchase.getSku());
        } catch (Exception e) {
            Logger.log("consume failed: " + e);
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
        }
    }

    /**
     * Only debug messages depend on this flag; failures are logged through Logger.log regardless.
     */
    void logDebug(String msg) {
        if (mDebugLog) {
            Logger.debug(msg);
        }
    }
}
