package com.norvalia.BeansLib;

public class TransactionBean {
    private String alternativeNo;
    private String amount;
    private String balance;
    private String cashType;
    private String charge;
    private String credit;
    private String customerId;
    private String date;
    private String debit;
    private String discountAmount;
    private String discountPercent;
    private String id;
    private int keyId;
    private String mobileNo;
    private String name;
    private String operatorCode;
    private String operatorId;
    private String operatorLogo;
    private String operatorName;
    private String opernamelist;
    private String opesmscode;
    private String particulars;
    private String registrationNo;
    private String serviceType;
    private String smsCode;
    private String status;
    private String totalAmount;
    private String totalAmt;
    private String transactionDate;
    private String transactionId;
    private String transactionNo;
    private String cashOptionId;
    private String customerName;
    private String dateTime;
    private String operatorSmsCode;
    private String recordAmount;
    private String recordDate;
    private String recordNumber;
    private String recordReference;
    private String recordStatus;
    private String recordTotal;
    private String recordType;
    private String requestId;

    public String getAlternativeNo() { return alternativeNo; }
    public void setAlternativeNo(String alternativeNo) { this.alternativeNo = alternativeNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBalance() { return balance; }
    public String getCashType() { return cashType; }
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    public String getCredit() { return credit; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDebit() { return debit; }
    public String getDiscountAmount() { return discountAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public String getId() { return id; }
    public int getKeyId() { return keyId; }
    public void setKeyId(int keyId) { this.keyId = keyId; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOperatorCode() { return operatorCode; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public String getOperatorId() { return operatorId; }
    public String getOperatorLogo() { return operatorLogo; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getOpernamelist() { return opernamelist; }
    public String getOpesmscode() { return opesmscode; }
    public String getParticulars() { return particulars; }
    public String getRegistrationNo() { return registrationNo; }
    public void setRegistrationNo(String registrationNo) { this.registrationNo = registrationNo; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getSmsCode() { return smsCode; }
    public String getStatus() { return status; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getTotalAmt() { return totalAmt; }
    public String getTransactionDate() { return transactionDate; }
    public String getTransactionId() { return transactionId; }
    public String getTransactionNo() { return transactionNo; }
    public void setCashOptionId(String cashOptionId) { this.cashOptionId = cashOptionId; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setOperatorSmsCode(String operatorSmsCode) { this.operatorSmsCode = operatorSmsCode; }
    public void setRecordAmount(String recordAmount) { this.recordAmount = recordAmount; }
    public void setRecordDate(String recordDate) { this.recordDate = recordDate; }
    public void setRecordNumber(String recordNumber) { this.recordNumber = recordNumber; }
    public void setRecordReference(String recordReference) { this.recordReference = recordReference; }
    public void setRecordStatus(String recordStatus) { this.recordStatus = recordStatus; }
    public void setRecordTotal(String recordTotal) { this.recordTotal = recordTotal; }
    public void setRecordType(String recordType) { this.recordType = recordType; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    // Read by com.belberia.
    public String getRecordNumber() { return recordNumber; }
    public String getRecordDate() { return recordDate; }
    public String getRecordStatus() { return recordStatus; }
    public String getRecordAmount() { return recordAmount; }
    public String getRecordReference() { return recordReference; }
    public String getRecordTotal() { return recordTotal; }
    public String getRecordType() { return recordType; }
}
