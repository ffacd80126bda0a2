// Stand-in for the OneStore billing client's PurchaseClient (OneStore billing service).
// The store is not here: every purchase, login and consume answers unpaid through the listener.
package com.quatetia.sdk.billing.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PurchaseClient {

    public interface ServiceListener {
        void onError(PurchaseError error);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener extends ServiceListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ServiceListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public PurchaseClient(Context context, String publicKey) {
    }

    /** The stand-in store never asks for an update, so there is nothing to launch. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }

    /** No store account is logged in here. */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
            String productType, String devPayload, String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        listener.onError(PurchaseError.RESULT_NEED_LOGIN);
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, ServiceListener listener) {
        listener.onError(PurchaseError.RESULT_USER_CANCELED);
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        listener.onError(PurchaseError.RESULT_ITEM_NOT_OWNED);
    }

    /** No purchase screen was opened, so no result is ever waiting. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }
}
