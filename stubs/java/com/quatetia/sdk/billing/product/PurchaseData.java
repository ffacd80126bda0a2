// Stand-in for the OneStore billing client's PurchaseData (OneStore billing service): one purchase.
package com.quatetia.sdk.billing.product;

public class PurchaseData {

    private final String productId;
    private final String purchaseId;
    private final String developerPayload;
    private final String purchaseToken;
    private final String orderId;

    PurchaseData(String productId, String purchaseId, String developerPayload, String purchaseToken, String orderId) {
        this.productId = productId;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getProductId() { return productId; }

    public String getPurchaseId() { return purchaseId; }

    public String getDeveloperPayload() { return developerPayload; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }

    @Override
    public String toString() {
        return "PurchaseData{productId=" + productId + ", purchaseId=" + purchaseId + ", orderId=" + orderId
                + ", developerPayload=" + developerPayload + "}";
    }
}
