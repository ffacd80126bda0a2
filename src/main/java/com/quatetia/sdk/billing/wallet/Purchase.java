/*
 * Parses the purchase JSON the billing service returns. It keeps the raw string for toString and
 * reads the order id, the productId as sku, the developer payload and the purchase token.
 */
package com.quatetia.sdk.billing.wallet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the billing service's purchase JSON.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException to the caller, while a missing key just becomes ""
        // through optString.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // This token is what IabHelper sends to consumePurchase.
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
