package com.norvalia.BeansLib;

public class OperatorTransaction {
    private String amount;
    private String discountAmount;
    private String discountPercent;
    private String mobileNo;
    private String operatorCode;
    private String operatorId;
    private String operatorName;
    private String serviceCode;
    private String serviceType;
    private String status;
    private String statusMessage;
    private String transactionDate;
    private String transactionNo;

    public String getAmount() { return amount; }
    public String getDiscountAmount() { return discountAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public String getMobileNo() { return mobileNo; }
    public String getOperatorCode() { return operatorCode; }
    public String getOperatorId() { return operatorId; }
    public String getOperatorName() { return operatorName; }
    public String getServiceCode() { return serviceCode; }
    public String getServiceType() { return serviceType; }
    public String getStatus() { return status; }
    public String getStatusMessage() { return statusMessage; }
    public String getTransactionDate() { return transactionDate; }
    public String getTransactionNo() { return transactionNo; }
}
