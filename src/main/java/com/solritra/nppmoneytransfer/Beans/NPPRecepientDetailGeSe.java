/*
 * Serializable holder for one recipient, the element type RecipientListener hands back in its
 * lists. String fields default to empty and verified is an int that defaults to 0. Every field has
 * a setter, but recpId and ifsc have no getter, so those two can only be read back through
 * toString.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

public class NPPRecepientDetailGeSe implements Serializable {
    private String recpNo = "";
    private String recpId = "";
    private String name = "";
    private String acno = "";
    private String bank = "";
    private String ifsc = "";
    private String mobile = "";
    /**
     * An int flag here, where the older bean stores verified as a String; stays 0 until
     * setVerified is called.
     */
    private int verified = 0;

    public NPPRecepientDetailGeSe() {
    }

    public int getVerified() {
        return verified;
    }

    public String getAcno() {
        return acno;
    }

    public String getBank() {
        return bank;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRecpNo() {
        return recpNo;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setRecpId(String recpId) {
        this.recpId = recpId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecpNo(String recpNo) {
        this.recpNo = recpNo;
    }

    @Override
    public String toString() {
        // Prints number, id, name, mobile, account, bank and IFSC, but leaves out verified.
        return "Student{" +
                "recp No='" + recpNo  + '\'' +
                ", recp id='" + recpId  + '\'' +
                ", recp Name='" + name + '\'' +
                ", recp mob='" + mobile   + '\'' +
                ", recp acno='" + acno + '\''+
                ", recp bank='" + bank + '\''+
                ", recp ifsc='" + ifsc + '\''+
                '}';
    }
}
