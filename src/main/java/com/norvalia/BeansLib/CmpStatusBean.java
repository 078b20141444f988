package com.norvalia.BeansLib;

public class CmpStatusBean {
    private String amount;
    private String code;
    private String date;
    private String desc;
    private String reply;
    private String status;

    public void setAmount(String amount) { this.amount = amount; }
    public void setCode(String code) { this.code = code; }
    public void setDate(String date) { this.date = date; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setReply(String reply) { this.reply = reply; }
    public void setStatus(String status) { this.status = status; }
    // Read by com.belberia.
    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getStatus() { return status; }
    public String getDate() { return date; }
    public String getAmount() { return amount; }
    public String getReply() { return reply; }
}
