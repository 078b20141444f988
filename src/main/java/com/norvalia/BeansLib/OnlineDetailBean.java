/*
 * Holds one recharge transaction as mostly string fields plus an int image resource id. Setters
 * store values unchanged and getters return them. statusMessage starts as an empty string and
 * imageResId starts at 0; every other field starts null.
 */
package com.norvalia.BeansLib;

// One row of the last-recharge list (GetLastRecharge): OnlineDetailRequest fills it, TransactionAdapter shows it.
// Also called DetailItem, TransactionItem and OperatorTransaction; TransactionStatusTask fills it for GetTransactionStatus.
public class OnlineDetailBean {
    private String transactionNo;
    private String transactionDate;
    private String mobileNo;
    /**
     * The amount is text, so parse it before doing arithmetic.
     */
    private String amount;
    private String status;
    private String operatorName;
    private String operatorId;
    /**
     * operatorId, operatorCode and serviceCode are three independent strings; nothing here ties
     * one to another.
     */
    private String operatorCode;
    private String operatorLogo;
    private String serviceType;
    /**
     * discountAmount and discountPercent are set separately; neither is computed from the other or
     * from amount.
     */
    private String discountAmount;
    private String discountPercent;
    private String serviceCode;
    /**
     * The "" default means a fresh object returns an empty message rather than null, so
     * getStatusMessage().isEmpty() is true until it is set. Calling setStatusMessage(null) can
     * still make it null.
     */
    private String statusMessage = "";
    /**
     * Stays 0 until set, and Android never assigns 0 as a valid resource id.
     */
    private int imageResId;

    public String getTransactionNo() { return transactionNo; }
    public void setTransactionNo(String transactionNo) { this.transactionNo = transactionNo; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    // Operator image code: the bundled drawable is pr/d/po + this code.
    public String getOperatorCode() { return operatorCode; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    // Service id whose logo is downloaded when no drawable is bundled.
    public String getOperatorLogo() { return operatorLogo; }
    public void setOperatorLogo(String operatorLogo) { this.operatorLogo = operatorLogo; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
    public String getServiceCode() { return serviceCode; }
    public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public int getImageResId() { return imageResId; }
    public void setImageResId(int imageResId) { this.imageResId = imageResId; }
}
