/*
 * Holds one offline transaction as eight strings and an int receiptStatus. Setters store values
 * unchanged; unset strings read back as null and receiptStatus as 0.
 */
package com.norvalia.BeansLib;

// One row of the offline-services report (GetOfflineTransactionReport); also called OfflineReportItem and OfflineTransaction.
public class ReportBean {
    private String transactionId;
    private String transactionDate;
    private String customerMobile;
    private String customerName;
    /**
     * billNo is independent of transactionId; each is set on its own.
     */
    private String billNo;
    /**
     * The amount is text and must be parsed before any sum or comparison.
     */
    private String amount;
    private String status;
    private String serviceName;
    /**
     * An int that is 0 until set; the class gives its values no meaning or range.
     */
    private int receiptStatus;

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getCustomerMobile() { return customerMobile; }
    public void setCustomerMobile(String customerMobile) { this.customerMobile = customerMobile; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public int getReceiptStatus() { return receiptStatus; }
    public void setReceiptStatus(int receiptStatus) { this.receiptStatus = receiptStatus; }
}
