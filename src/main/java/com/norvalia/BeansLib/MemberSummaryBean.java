/*
 * Four-field string holder for one member's summary. Values are stored and returned unchanged and
 * are null until set.
 */
package com.norvalia.BeansLib;

// A member found by BasePage.searchMembers (firm, mobile, code, balance); also called AgentFirm and MemberItem.
public class MemberSummaryBean {
    private String firmName;
    private String mobileNo;
    private String memberCode;
    /**
     * The balance is text and must be parsed before it is compared.
     */
    private String balance;

    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
}
