/*
 * Mutable record of eight string fields for one member. Getters return exactly what the setters
 * stored, and any field never set returns null.
 */
package com.norvalia.BeansLib;

// A member below the logged-in one (GetMemberList), kept in table ChildUserInfo.
public class MemberBean {
    /**
     * memberId and memberCode are separate fields; neither is derived from the other here.
     */
    private String memberId;
    private String memberCode;
    private String memberName;
    private String firmName;
    private String mobileNo;
    /**
     * commission, balance and dmrBalance are strings, not numbers, so sums or comparisons need
     * parsing first; nothing here keeps them consistent.
     */
    private String commission;
    private String balance;
    private String dmrBalance;

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getCommission() { return commission; }
    public void setCommission(String commission) { this.commission = commission; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getDmrBalance() { return dmrBalance; }
    public void setDmrBalance(String dmrBalance) { this.dmrBalance = dmrBalance; }
}
