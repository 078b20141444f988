package com.norvalia.BeansLib;

public class MemberSummaryBean {
    private String balance;
    private String firmName;
    private String memberCode;
    private String mobileNo;

    public void setBalance(String balance) { this.balance = balance; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    // Read by com.belberia.
    public String getFirmName() { return firmName; }
    public String getMobileNo() { return mobileNo; }
    public String getMemberCode() { return memberCode; }
    public String getBalance() { return balance; }
}
