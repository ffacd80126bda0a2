package com.quatetia.sdk.billing.product;

public class ProductTypes {
    public enum ProductType {
        IN_APP("inapp"),
        AUTO("auto"),
        ALL("all");

        private final String value;

        ProductType(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }
}
