package com.belberia;

/**
 * Keeps the order id and payment link of the last online top-up (UPI payment gateway) request.
 */
public class PaymentData {
    /**
     * Static, so there is one value per process; each new top-up overwrites the last.
     */
    private static String orderId = "";
    private static String url = "";

    public static void setOrderId(String id) {
        orderId = id;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setUrl(String link) {
        url = link;
    }

    public static String getUrl() {
        return url;
    }
}
