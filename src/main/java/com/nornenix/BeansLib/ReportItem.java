/*
 * Holds one report row as eleven string fields that start empty, so a field never set reads back
 * as empty text. Most fields answer to more than one accessor name, so a row filled through one
 * name reads back through another. PaytmUpiReportAdapter, for example, shows transactionId, date,
 * amount, accountNo, status and bankRefNo from each row.
 */
package com.nornenix.BeansLib;

/**
 * Row of the wallet and settlement reports.
 */
public class ReportItem {
    /**
     * Trnid and SettlementId are further names for this field, so a row filled by setTrnid reads
     * back through getTransactionId.
     */
    private String transactionId = "";
    private String date = "";
    /**
     * Cmobno also maps here, so a mobile number set through setCmobno lands in accountNo, which
     * the Paytm UPI adapter shows in its mobile column.
     */
    private String accountNo = "";
    private String amount = "";
    private String bankRefNo = "";
    private String status = "";
    /**
     * Statusmsg and StatusMessage both write this same field, so the setter called last wins.
     */
    private String message = "";
    /**
     * TransactionMode is a second name for this field, and Trndate and TransactionDate both alias
     * date above.
     */
    private String transferMode = "";
    private String charge = "";
    private String ifsc = "";
    private String bankName = "";

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String v) { transactionId = v; }
    public String getTrnid() { return transactionId; }
    public void setTrnid(String v) { transactionId = v; }
    public String getSettlementId() { return transactionId; }
    public void setSettlementId(String v) { transactionId = v; }
    public String getDate() { return date; }
    public void setDate(String v) { date = v; }
    public String getTrndate() { return date; }
    public void setTrndate(String v) { date = v; }
    public String getTransactionDate() { return date; }
    public void setTransactionDate(String v) { date = v; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String v) { accountNo = v; }
    public String getCmobno() { return accountNo; }
    public void setCmobno(String v) { accountNo = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getAmt() { return amount; }
    public void setAmt(String v) { amount = v; }
    public String getBankRefNo() { return bankRefNo; }
    public void setBankRefNo(String v) { bankRefNo = v; }
    public String getBrno() { return bankRefNo; }
    public void setBrno(String v) { bankRefNo = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
    public String getStatusmsg() { return message; }
    public void setStatusmsg(String v) { message = v; }
    public String getStatusMessage() { return message; }
    public void setStatusMessage(String v) { message = v; }
    public String getTransferMode() { return transferMode; }
    public void setTransferMode(String v) { transferMode = v; }
    public String getTransactionMode() { return transferMode; }
    public void setTransactionMode(String v) { transferMode = v; }
    public String getCharge() { return charge; }
    public void setCharge(String v) { charge = v; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String v) { ifsc = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
}
