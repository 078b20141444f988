/*
 * Plain holder for one bank row: a numeric id, a display name, an IFSC status string and an
 * account-verification int, all filled through setters after construction.
 */
package com.solritra.nppmoneytransfer.Beans;

public class BankItem {

    private int bankId;
    private String bankName;
    private String ifscStatus;
    private int accVer;

    // Getters and Setters

    public int getAccVer() {
        return accVer;
    }

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscStatus() {
        return ifscStatus;
    }

    public void setAccVer(int accVer) {
        this.accVer = accVer;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfscStatus(String ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    @Override
    public String toString() {
        // Returns only the bank name, which is null until setBankName is called, so any widget
        // that shows these objects by toString displays just that name.
        return bankName;
    }
}
