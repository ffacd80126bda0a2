// Stand-in for the OneStore billing client's PurchaseClient (OneStore billing service).
// Unpaid (RESULT_NEED_LOGIN, or RESULT_USER_CANCELED) unless a test calls setTestLoggedIn(true) and setTestPaid(true).
package com.quatetia.sdk.billing.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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

    private static boolean testLoggedIn;
    private static boolean testPaid;

    /** Test hook: whether the store account is logged in. */
    public static void setTestLoggedIn(boolean loggedIn) {
        testLoggedIn = loggedIn;
    }

    /** Test hook: whether the next purchases get paid. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    private String pendingProductId;
    private String pendingPayload;
    private PurchaseFlowListener pendingListener;
    private final Set<String> ownedPurchaseIds = new HashSet<>();

    public PurchaseClient(Context context, String publicKey) {
    }

    /** The stand-in store never asks for an update, so there is nothing to launch. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }

    /** Without login answers RESULT_NEED_LOGIN; else opens the payment screen, whose result goes to handlePurchaseData. */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
            String productType, String devPayload, String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        if (!testLoggedIn) {
            listener.onError(PurchaseError.RESULT_NEED_LOGIN);
            return;
        }
        pendingProductId = productId;
        pendingPayload = devPayload;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.quatetia.sdk.billing.product.PURCHASE"), requestCode);
    }

    /** Login needs the user, so it answers RESULT_USER_CANCELED unless a test logged in. */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, ServiceListener listener) {
        if (!testLoggedIn) {
            listener.onError(PurchaseError.RESULT_USER_CANCELED);
        }
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        if (ownedPurchaseIds.remove(purchaseData.getPurchaseId())) {
            listener.onSuccess(purchaseData);
        } else {
            listener.onError(PurchaseError.RESULT_ITEM_NOT_OWNED);
        }
    }

    /** False when no purchase was waiting for this result. */
    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = pendingListener;
        if (listener == null) {
            return false;
        }
        pendingListener = null;
        if (!testPaid) {
            listener.onError(PurchaseError.RESULT_USER_CANCELED);
            return true;
        }
        String purchaseId = UUID.randomUUID().toString();
        ownedPurchaseIds.add(purchaseId);
        listener.onSuccess(new PurchaseData(pendingProductId, purchaseId, pendingPayload, UUID.randomUUID().toString(),
                "ONESTORE-" + purchaseId));
        return true;
    }
}
