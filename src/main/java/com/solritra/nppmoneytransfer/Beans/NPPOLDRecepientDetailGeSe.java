/*
 * Serializable holder for one recipient record in which every field, verified included, is a
 * String that starts empty, so unset fields read as "" rather than null. recpNo and recpId have no
 * setters or getters here, so through these members they keep their empty defaults, yet toString
 * still prints them with the rest.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

public class NPPOLDRecepientDetailGeSe implements Serializable {
    private String recpNo = "";
    private String recpId = "";
    private String name = "";
    private String acno = "";
    private String bank = "";
    private String ifsc = "";
    private String mobile = "";
    /**
     * Kept as text here, unlike the int verified field in NPPRecepientDetailGeSe.
     */
    private String verified = "";
    private String ltd = "";

    public NPPOLDRecepientDetailGeSe() {
    }

    public String getVerified() {
        return verified;
    }

    public String getLtd() {
        return ltd;
    }

    public String getAcno() {
        return acno;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setLtd(String ltd) {
        this.ltd = ltd;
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

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Builds a single-line dump of all nine fields, each value wrapped in single quotes, for
        // logging.
        return "Student{" +
                "recp No='" + recpNo  + '\'' +
                ", recp id='" + recpId  + '\'' +
                ", recp Name='" + name + '\'' +
                ", recp mob='" + mobile   + '\'' +
                ", recp acno='" + acno + '\''+
                ", recp bank='" + bank  + '\'' +
                ", recp ifsc='" + ifsc + '\'' +
                ", recp verified='" + verified + '\'' +
                ", recp ltd='" + ltd + '\'' +
                '}';
    }
}
