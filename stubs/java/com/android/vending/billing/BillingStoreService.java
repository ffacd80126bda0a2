// Stands in for the store app's in-app billing service (Play Store or the wallet app), in memory.
// It answers unpaid (user cancelled) unless a test's own call to setPaid(true) says the user pays.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStoreService extends Service {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static boolean paid = false;
    private static int orderCounter = 0;
    // purchase token -> purchase, owned and not yet consumed
    private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    // Plays the store's buy screen for the intent the buy PendingIntent carries.
    public static synchronized Instrumentation.ActivityResult answer(Intent buyIntent) {
        Intent data = new Intent();
        if (!paid) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        orderCounter++;
        String token = "token." + orderCounter + "." + System.nanoTime();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA." + orderCounter);
            purchase.put("packageName", buyIntent.getStringExtra("packageName"));
            purchase.put("productId", buyIntent.getStringExtra("sku"));
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", buyIntent.getStringExtra("payload"));
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, purchase);
        data.putExtra("RESPONSE_CODE", 0);
        // No INAPP_DATA_SIGNATURE is added, which the Play Store sends beside the purchase data.
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // An item still owned gets a buy intent again here, where the Play Store answers
                // ITEM_ALREADY_OWNED.
                Intent buy = new Intent(ACTION_PURCHASE).putExtra("packageName", packageName)
                        .putExtra("sku", sku).putExtra("payload", developerPayload);
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStoreService.this, 0, buy,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Type and continuation token are ignored and just the data list is returned,
                // while the Play Store also sends INAPP_PURCHASE_ITEM_LIST and
                // INAPP_DATA_SIGNATURE_LIST.
                ArrayList<String> data = new ArrayList<String>();
                synchronized (BillingStoreService.class) {
                    for (JSONObject o : owned.values()) {
                        if (packageName.equals(o.optString("packageName"))) {
                            data.add(o.toString());
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (BillingStoreService.class) {
                    return owned.remove(purchaseToken) != null ? 0 : 8;
                }
            }
        };
    }
}
