package com.nornenix.BeansLib;

/**
 * Bank of the AEPS bank dropdown (IIN / bank id and name); toString gives the name for filtering.
 */
public class BankEntry {
    /**
     * getIin, getBankIin and getBankId share this one field, which defaults to 0. Setting through
     * any of them changes all three.
     */
    private long iin;
    private String bankName = "";

    public long getIin() { return iin; }
    public void setIin(long v) { iin = v; }
    public long getBankIin() { return iin; }
    public void setBankIin(long v) { iin = v; }
    public long getBankId() { return iin; }
    public void setBankId(long v) { iin = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    @Override public String toString() { return bankName; }
}
