package com.norvalia.BeansLib;

public class MemberItem {
    private String memberCode;
    private String mobile;
    private String name;

    public String getMemberCode() { return memberCode; }
    public String getMobile() { return mobile; }
    public String getName() { return name; }
}
