/*
 * Holds one settlement bank as a numeric id and a display name; getName/setName share the name
 * field, and toString returns it, so an ArrayAdapter row shows the name.
 */
package com.nornenix.BeansLib;

/**
 * Agent settlement bank (BKID, BKNM).
 */
public class BankItem {
    private int bankId;
    private String bankName = "";

    public int getBankId() { return bankId; }
    public void setBankId(int v) { bankId = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    public String getName() { return bankName; }
    public void setName(String v) { bankName = v; }
    @Override public String toString() { return bankName; }
}
