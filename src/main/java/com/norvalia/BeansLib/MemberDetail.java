package com.norvalia.BeansLib;

public class MemberDetail {
    private String memberCode;

    public String getMemberCode() { return memberCode; }
}
