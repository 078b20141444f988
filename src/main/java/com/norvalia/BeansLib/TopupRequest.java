package com.norvalia.BeansLib;

public class TopupRequest {
    private String amount;
    private String bank;
    private String discountAmount;
    private String discountPercent;
    private String memberCode;
    private String orderId;
    private String paymentMode;
    private String receiptStatus;
    private String requestDate;
    private String topupAmount;
    private String topupDetail;
    private String wallet;

    public String getAmount() { return amount; }
    public String getBank() { return bank; }
    public String getDiscountAmount() { return discountAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public String getMemberCode() { return memberCode; }
    public String getOrderId() { return orderId; }
    public String getPaymentMode() { return paymentMode; }
    public String getReceiptStatus() { return receiptStatus; }
    public String getRequestDate() { return requestDate; }
    public String getTopupAmount() { return topupAmount; }
    public String getTopupDetail() { return topupDetail; }
    public String getWallet() { return wallet; }
}
