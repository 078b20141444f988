/*
 * Describes one top-up request as a mutable bean in which every field starts null, and
 * receiptStatus 0, until its setter runs. Amounts, discounts and the request date are kept as text
 * as received, so any arithmetic or date handling happens in callers after parsing.
 */
package com.norvalia.BeansLib;

// One top-up request (GetTopupRequestList) under its member's group; also called TopupRequestDetail.
public class TopupRequest {
    private String orderId;
    /**
     * amount and topupAmount are stored apart and never reconciled; setting one leaves the other
     * unchanged.
     */
    private String amount;
    private String memberCode;
    private String topupAmount;
    private String bank;
    private String paymentMode;
    /**
     * Neither discount value is derived from the other: setting discountPercent to "2" on an
     * amount of "100" leaves discountAmount null until it is set as well.
     */
    private String discountPercent;
    private String discountAmount;
    private String requestDate;
    private String wallet;
    private String topupDetail;
    /**
     * An int, so an unset status reads 0, the same as a stored 0.
     */
    private int receiptStatus;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getTopupAmount() { return topupAmount; }
    public void setTopupAmount(String topupAmount) { this.topupAmount = topupAmount; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    public String getRequestDate() { return requestDate; }
    public void setRequestDate(String requestDate) { this.requestDate = requestDate; }
    public String getWallet() { return wallet; }
    public void setWallet(String wallet) { this.wallet = wallet; }
    public String getTopupDetail() { return topupDetail; }
    public void setTopupDetail(String topupDetail) { this.topupDetail = topupDetail; }
    public int getReceiptStatus() { return receiptStatus; }
    public void setReceiptStatus(int receiptStatus) { this.receiptStatus = receiptStatus; }
}
