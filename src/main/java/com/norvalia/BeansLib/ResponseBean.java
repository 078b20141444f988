/*
 * Holds one transaction report row as eleven string fields and an int imageResource. Values are
 * stored and returned unchanged; strings are null until set and imageResource is 0.
 */
package com.norvalia.BeansLib;

// One row of the transaction report (GetTransactionReport / UB_TransactionReport), filled by TransactionReportFetcher.
public class ResponseBean {
    private String transactionId;
    private String transactionDate;
    private String customerName;
    private String amount;
    /**
     * The balance is a string like amount, so numeric use requires parsing.
     */
    private String balance;
    private String reference;
    private String remark;
    /**
     * priority is a String, so sorting by it compares text: "10" sorts before "9" under
     * String.compareTo.
     */
    private String priority;
    private String serviceType;
    private String serviceName;
    /**
     * rtdp and rtdr are two independent strings; nothing here derives one from the other.
     */
    private String rtdp;
    private String rtdr;
    /**
     * Stays 0 until set, and 0 is never a valid Android resource id.
     */
    private int imageResource;

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getRtdp() { return rtdp; }
    public void setRtdp(String rtdp) { this.rtdp = rtdp; }
    public String getRtdr() { return rtdr; }
    public void setRtdr(String rtdr) { this.rtdr = rtdr; }
    public int getImageResource() { return imageResource; }
    public void setImageResource(int imageResource) { this.imageResource = imageResource; }
}
