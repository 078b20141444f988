/*
 * Mutable holder for one charge entry: a double amount, a code and name that start as empty
 * strings rather than null, and two flags, enabled and verified, that stay false until set.
 */
package com.solritra.nppmoneytransfer.Beans;

public class ChargeDetail {

    /**
     * Defaults to 0.0 until setCharge is called.
     */
    private double charge;
    private String code = "";
    private boolean enabled;
    private String name = "";
    private boolean verified;

    public ChargeDetail() {

    }

    public double getCharge() {
        return charge;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void reset(int value) {
    }
}
