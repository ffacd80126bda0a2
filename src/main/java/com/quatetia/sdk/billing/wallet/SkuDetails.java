package com.quatetia.sdk.billing.wallet;

import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) {
        try {
            mItemType = itemType;
            mJson = jsonSkuDetails;
            JSONObject o = new JSONObject(mJson);
            mSku = o.optString("productId");
            mType = o.optString("type");
            mPrice = o.optString("price");
            mTitle = o.optString("title");
            mDescription = o.optString("description");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getProductId() { return mSku; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
