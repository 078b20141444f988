package com.norvalia.BeansLib;

public class WalletReport {
    private String fromName;
    private String orderAmount;
    private String orderDate;
    private String paymentMode;
    private String status;
    private String transferAmount;
    private String transferBy;
    private String transferDate;
    private String wallet;

    public String getFromName() { return fromName; }
    public String getOrderAmount() { return orderAmount; }
    public String getOrderDate() { return orderDate; }
    public String getPaymentMode() { return paymentMode; }
    public String getStatus() { return status; }
    public String getTransferAmount() { return transferAmount; }
    public String getTransferBy() { return transferBy; }
    public String getTransferDate() { return transferDate; }
    public String getWallet() { return wallet; }
}
