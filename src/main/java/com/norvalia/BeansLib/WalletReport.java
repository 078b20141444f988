/*
 * Holds one receive-list row as a mutable bean of text fields, each null until set. It has an
 * order side (date, amount, payment mode) and a transfer side (date, amount, transferred by), plus
 * status, wallet and a from name.
 */
package com.norvalia.BeansLib;

// One row of the top-up receive list (GetTopupReceiveList), filled by ReceiptLoader; also called TopupReceiveItem.
public class WalletReport {
    private String orderDate;
    /**
     * orderAmount and transferAmount are stored apart and never compared here, so a transfer of
     * "500" against an order of "1000" is kept as given.
     */
    private String orderAmount;
    private String paymentMode;
    private String transferDate;
    private String transferAmount;
    private String transferBy;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String status;
    private String wallet;
    private String fromName;

    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public String getOrderAmount() { return orderAmount; }
    public void setOrderAmount(String orderAmount) { this.orderAmount = orderAmount; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getTransferDate() { return transferDate; }
    public void setTransferDate(String transferDate) { this.transferDate = transferDate; }
    public String getTransferAmount() { return transferAmount; }
    public void setTransferAmount(String transferAmount) { this.transferAmount = transferAmount; }
    public String getTransferBy() { return transferBy; }
    public void setTransferBy(String transferBy) { this.transferBy = transferBy; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getWallet() { return wallet; }
    public void setWallet(String wallet) { this.wallet = wallet; }
    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }
}
