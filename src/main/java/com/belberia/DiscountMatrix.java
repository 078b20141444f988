package com.belberia;

/**
 * Discount matrix of the member's pattern: one row per service with its discount and its type
 * (percent or rupees). Rows are shown by adapter.DiscountAdapter.
 */
public class DiscountMatrix {

    /**
     * An immutable row. All three values stay strings, so no parsing or formatting happens here.
     */
    public static class DiscountRow {
        private String serviceName;
        private String discountPercent;
        private String discountType;

        public DiscountRow(String serviceName, String discountPercent, String discountType) {
            this.serviceName = serviceName;
            this.discountPercent = discountPercent;
            this.discountType = discountType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getDiscountPercent() {
            return discountPercent;
        }

        public String getDiscountType() {
            return discountType;
        }
    }
}
