/*
 * Eight string fields for one member's outstanding figures, stored and returned unchanged and null
 * until set.
 */
package com.norvalia.BeansLib;

// A member's outstanding (GetMemberOutstanding), filled by OutstandingBalanceRequest; also called OutstandingBean.
public class OutstandingItem {
    /**
     * memberId and memberCode are separate values; neither is derived from the other.
     */
    private String memberId;
    private String memberCode;
    private String firmName;
    /**
     * refill, received, debit, outstanding and balance are separate strings. Nothing here computes
     * outstanding from the others, so keeping them consistent is up to whoever fills the object.
     */
    private String refill;
    private String received;
    private String debit;
    private String outstanding;
    private String balance;

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getRefill() { return refill; }
    public void setRefill(String refill) { this.refill = refill; }
    public String getReceived() { return received; }
    public void setReceived(String received) { this.received = received; }
    public String getDebit() { return debit; }
    public void setDebit(String debit) { this.debit = debit; }
    public String getOutstanding() { return outstanding; }
    public void setOutstanding(String outstanding) { this.outstanding = outstanding; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
}
