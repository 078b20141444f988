package com.norvalia.BeansLib;

public class TransactionReportItem {
    private String amount;
    private String balance;
    private String customerName;
    private int imageResource;
    private String priority;
    private String reference;
    private String remark;
    private String rtdp;
    private String rtdr;
    private String serviceName;
    private String serviceType;
    private String transactionDate;
    private String transactionId;

    public void setAmount(String amount) { this.amount = amount; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setImageResource(int imageResource) { this.imageResource = imageResource; }
    public void setPriority(String priority) { this.priority = priority; }
    public void setReference(String reference) { this.reference = reference; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setRtdp(String rtdp) { this.rtdp = rtdp; }
    public void setRtdr(String rtdr) { this.rtdr = rtdr; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
}
