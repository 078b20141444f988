/*
 * Holds one voucher as a mutable bean of text fields, each null until set. The amount and dates
 * stay as received, so sorting or summing vouchers needs parsing by the caller.
 */
package com.norvalia.BeansLib;

// One voucher entry of the voucher report (VREP), filled by VoucherTask and shown by belberia VoucherAdapter; also called BeansLib.VoucherEntry.
public class VoucherItem {
    private String voucherNo;
    private String voucherDate;
    private String refNo;
    /**
     * Held as text, so summing amounts such as "10.50" and "2" requires parsing first; string
     * concatenation would give "10.502".
     */
    private String amount;
    private String remarks;
    private String firmName;
    private String voucherType;
    /**
     * A second date value stored apart from voucherDate; setting one does not update the other, so
     * the two can disagree.
     */
    private String dateValue;

    public String getVoucherNo() { return voucherNo; }
    public void setVoucherNo(String voucherNo) { this.voucherNo = voucherNo; }
    public String getVoucherDate() { return voucherDate; }
    public void setVoucherDate(String voucherDate) { this.voucherDate = voucherDate; }
    public String getRefNo() { return refNo; }
    public void setRefNo(String refNo) { this.refNo = refNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getVoucherType() { return voucherType; }
    public void setVoucherType(String voucherType) { this.voucherType = voucherType; }
    public String getDateValue() { return dateValue; }
    public void setDateValue(String dateValue) { this.dateValue = dateValue; }
}
