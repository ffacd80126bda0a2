// Stands in for the store app's billing AIDL interface (Play Store or the wallet app).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract static class Stub extends Binder implements IInAppBillingService {
        // The service runs in this process, so its binder is the implementation itself.
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : null;
        }
    }
}
