package com.norvalia.BeansLib;

public class MemberBean {
    private String balance;
    private String commision;
    private String dmrBal;
    private String firmName;
    private String memberCode;
    private String memberId;
    private String memberName;
    private String mobileNumber;
    private String commission;
    private String dmrBalance;
    private String eighthValue;
    private String fifthValue;
    private String firstValue;
    private String fourthValue;
    private String mobileNo;
    private String secondValue;
    private String seventhValue;
    private String sixthValue;
    private String thirdValue;

    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getCommision() { return commision; }
    public String getDmrBal() { return dmrBal; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getMobileNumber() { return mobileNumber; }
    public void setCommission(String commission) { this.commission = commission; }
    public void setDmrBalance(String dmrBalance) { this.dmrBalance = dmrBalance; }
    public void setEighthValue(String eighthValue) { this.eighthValue = eighthValue; }
    public void setFifthValue(String fifthValue) { this.fifthValue = fifthValue; }
    public void setFirstValue(String firstValue) { this.firstValue = firstValue; }
    public void setFourthValue(String fourthValue) { this.fourthValue = fourthValue; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setSecondValue(String secondValue) { this.secondValue = secondValue; }
    public void setSeventhValue(String seventhValue) { this.seventhValue = seventhValue; }
    public void setSixthValue(String sixthValue) { this.sixthValue = sixthValue; }
    public void setThirdValue(String thirdValue) { this.thirdValue = thirdValue; }
}
