/*
 * Holds one AEPS or Aadhaar Pay transaction row as text. Every field, amounts and balance
 * included, is a String, so numbers keep the exact form they were set with and nothing is parsed
 * or checked.
 */
package com.nornenix.BeansLib;

/**
 * Row of the AEPS / Aadhaar Pay transaction report.
 */
public class AepsTransactionBean {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for any value
     * never set. The setters store what they get unchanged, null included, with no trimming or
     * format check.
     */
    private String transactionId = "";
    private String date = "";
    private String transactionType = "";
    private String uidVid = "";
    private String mobileNo = "";
    private String bankName = "";
    private String amount = "";
    private String branchNo = "";
    private String status = "";
    private String firstName = "";
    private String ccf = "";
    private String availableBalance = "";

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String v) { transactionId = v; }
    public String getDate() { return date; }
    public void setDate(String v) { date = v; }
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String v) { transactionType = v; }
    public String getUidVid() { return uidVid; }
    public void setUidVid(String v) { uidVid = v; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String v) { mobileNo = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getBranchNo() { return branchNo; }
    public void setBranchNo(String v) { branchNo = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String v) { firstName = v; }
    public String getCcf() { return ccf; }
    public void setCcf(String v) { ccf = v; }
    public String getAvailableBalance() { return availableBalance; }
    public void setAvailableBalance(String v) { availableBalance = v; }
}
