package com.norvalia.BeansLib;

public class AgentFirm {
    private String firmName;
    private String memberCode;
    private String mobileNo;

    public String getFirmName() { return firmName; }
    public String getMemberCode() { return memberCode; }
    public String getMobileNo() { return mobileNo; }
}
