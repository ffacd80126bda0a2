// Stand-in for the OneStore billing client's PurchaseData (OneStore billing service): one purchase. The stand-in
// store completes none, so none is made here.
package com.quatetia.sdk.billing.product;

public class PurchaseData {

    private String productId;
    private String purchaseId;
    private String developerPayload;
    private String purchaseToken;
    private String orderId;

    public String getProductId() { return productId; }

    public String getPurchaseId() { return purchaseId; }

    public String getDeveloperPayload() { return developerPayload; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }
}
