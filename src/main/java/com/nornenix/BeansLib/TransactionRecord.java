package com.nornenix.BeansLib;

/**
 * Row of the credit card bill payment report.
 */
public class TransactionRecord {
    /**
     * All fields start as "", so a getter returns "" until it is set; a setter given null stores
     * null.
     */
    private String trnId = "";
    private String trnDate = "";
    private String mobileNo = "";
    private String cardNo = "";
    private String cardType = "";
    private String amount = "";
    private String bankRefNo = "";
    private String bankName = "";
    private String status = "";
    private String statusMsg = "";

    public String getTrnId() { return trnId; }
    public void setTrnId(String v) { trnId = v; }
    /**
     * Each alias pair below reads and writes the same field as the pair above it, so setting
     * either name replaces the value seen through the other.
     */
    public String getTransactionId() { return trnId; }
    public void setTransactionId(String v) { trnId = v; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String v) { trnDate = v; }
    public String getTransactionDate() { return trnDate; }
    public void setTransactionDate(String v) { trnDate = v; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String v) { mobileNo = v; }
    public String getMobileNumber() { return mobileNo; }
    public void setMobileNumber(String v) { mobileNo = v; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String v) { cardNo = v; }
    public String getCardNumber() { return cardNo; }
    public void setCardNumber(String v) { cardNo = v; }
    public String getCardType() { return cardType; }
    public void setCardType(String v) { cardType = v; }
    /**
     * The IfscCode accessors read and write cardType, and the BranchNo accessors below read and
     * write bankRefNo.
     */
    public String getIfscCode() { return cardType; }
    public void setIfscCode(String v) { cardType = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getBankRefNo() { return bankRefNo; }
    public void setBankRefNo(String v) { bankRefNo = v; }
    public String getBranchNo() { return bankRefNo; }
    public void setBranchNo(String v) { bankRefNo = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String v) { statusMsg = v; }
    public String getStatusMessage() { return statusMsg; }
    public void setStatusMessage(String v) { statusMsg = v; }
}
