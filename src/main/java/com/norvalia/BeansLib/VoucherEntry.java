package com.norvalia.BeansLib;

public class VoucherEntry {
    private String amount;
    private String firmName;
    private String refNo;
    private String remarks;
    private String voucherDate;
    private String voucherNo;

    public String getAmount() { return amount; }
    public String getFirmName() { return firmName; }
    public String getRefNo() { return refNo; }
    public String getRemarks() { return remarks; }
    public String getVoucherDate() { return voucherDate; }
    public String getVoucherNo() { return voucherNo; }
}
