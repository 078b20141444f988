/*
 * Holds one transaction as a mutable bean that serves two shapes: queue columns such as key id,
 * service, customer, amount, operator, charge and total, and the record fields of a list row.
 * Nothing links the two groups, so a bean filled for one shape leaves the other's fields null. Two
 * accessor pairs share storage: the mobile-number accessors use customerId and the operator-code
 * accessors use smsCode.
 */
package com.norvalia.BeansLib;

// A queued offline transaction (table OfflinTRN: OfflineTranscation writes, PendingTranscation reads) or a row of TopupListLoader's top-up list (record fields).
public class TransactionBean {
    /**
     * An int key that reads 0 until set, so an unsaved bean and a row with key 0 look the same.
     */
    private int keyId;
    private String serviceType;
    private String name;
    private String customerId;
    private String mobileNo;
    private String date;
    private String registrationNo;
    private String alternativeNo;
    /**
     * amount, charge and totalAmount are independent text values: with amount "100" and charge
     * "2", totalAmount stays null until set, and nothing here checks that it equals "102".
     */
    private String amount;
    private String cashType;
    private String operatorName;
    private String operatorCode;
    private String smsCode;
    private String charge;
    private String totalAmount;
    /**
     * Separate from requestId and keyId; none of the three ids is derived from another.
     */
    private String transactionId;
    /**
     * The record fields hold a list row's values as text and none is parsed here, so recordAmount
     * and recordDate keep whatever format was given.
     */
    private String recordNumber;
    private String recordDate;
    private String recordStatus;
    private String recordAmount;
    private String recordReference;
    private String recordType;
    private String requestId;

    public int getKeyId() { return keyId; }
    public void setKeyId(int keyId) { this.keyId = keyId; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    // OfflineTranscation writes the customer's number and the operator's service id under these names; the table
    // stores them as CustomerID and Opesmscode (read back as customer id and SMS code), so the pairs are one value.
    public String getMobileNo() { return customerId; }
    /**
     * Writes customerId, so the last of setCustomerId and setMobileNo wins: setCustomerId("A")
     * then setMobileNo("B") makes getCustomerId return "B".
     */
    public void setMobileNo(String mobileNo) { this.customerId = mobileNo; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getRegistrationNo() { return registrationNo; }
    public void setRegistrationNo(String registrationNo) { this.registrationNo = registrationNo; }
    public String getAlternativeNo() { return alternativeNo; }
    public void setAlternativeNo(String alternativeNo) { this.alternativeNo = alternativeNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCashType() { return cashType; }
    public void setCashType(String cashType) { this.cashType = cashType; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    /**
     * Reads and writes smsCode, pairing with getSmsCode: setSmsCode("X") then getOperatorCode()
     * returns "X", and setOperatorCode overwrites the SMS code.
     */
    public String getOperatorCode() { return smsCode; }
    public void setOperatorCode(String operatorCode) { this.smsCode = operatorCode; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getRecordNumber() { return recordNumber; }
    public void setRecordNumber(String recordNumber) { this.recordNumber = recordNumber; }
    public String getRecordDate() { return recordDate; }
    public void setRecordDate(String recordDate) { this.recordDate = recordDate; }
    public String getRecordStatus() { return recordStatus; }
    public void setRecordStatus(String recordStatus) { this.recordStatus = recordStatus; }
    public String getRecordAmount() { return recordAmount; }
    public void setRecordAmount(String recordAmount) { this.recordAmount = recordAmount; }
    public String getRecordReference() { return recordReference; }
    public void setRecordReference(String recordReference) { this.recordReference = recordReference; }
    public String getRecordType() { return recordType; }
    public void setRecordType(String recordType) { this.recordType = recordType; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
