package com.norvalia.BeansLib;

public class TopupRequestDetail {
    private String amount;
    private String balance;
    private String date;
    private int fileFlag;
    private String fileName;
    private String mobile;
    private String number;
    private String operator;
    private String remark;
    private String reportId;
    private String status;
    private String transactionId;

    public void setAmount(String amount) { this.amount = amount; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setDate(String date) { this.date = date; }
    public void setFileFlag(int fileFlag) { this.fileFlag = fileFlag; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setNumber(String number) { this.number = number; }
    public void setOperator(String operator) { this.operator = operator; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setReportId(String reportId) { this.reportId = reportId; }
    public void setStatus(String status) { this.status = status; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
}
