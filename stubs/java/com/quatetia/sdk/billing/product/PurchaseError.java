// Stand-in for the OneStore billing client's PurchaseError (OneStore billing service).
package com.quatetia.sdk.billing.product;

public enum PurchaseError {
    RESULT_USER_CANCELED("Payment was cancelled"),
    RESULT_NEED_LOGIN("Login to the store is needed"),
    RESULT_ITEM_NOT_OWNED("The item is not owned");

    private final String description;

    PurchaseError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
