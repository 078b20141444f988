package com.norvalia.BeansLib;

public class VoucherItem {
    private String dateValue;
    private String voucherAmount;
    private String voucherDate;
    private String voucherId;
    private String voucherNumber;
    private String voucherRemarks;
    private String voucherType;

    public void setDateValue(String dateValue) { this.dateValue = dateValue; }
    public void setVoucherAmount(String voucherAmount) { this.voucherAmount = voucherAmount; }
    public void setVoucherDate(String voucherDate) { this.voucherDate = voucherDate; }
    public void setVoucherId(String voucherId) { this.voucherId = voucherId; }
    public void setVoucherNumber(String voucherNumber) { this.voucherNumber = voucherNumber; }
    public void setVoucherRemarks(String voucherRemarks) { this.voucherRemarks = voucherRemarks; }
    public void setVoucherType(String voucherType) { this.voucherType = voucherType; }
    // Read by com.belberia (VoucherAdapter).
    public String getVoucherId() { return voucherId; }
    public String getVoucherAmount() { return voucherAmount; }
    public String getVoucherDate() { return voucherDate; }
    public String getVoucherNumber() { return voucherNumber; }
    public String getVoucherRemarks() { return voucherRemarks; }
    public String getVoucherType() { return voucherType; }
}
