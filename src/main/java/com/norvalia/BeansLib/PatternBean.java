package com.norvalia.BeansLib;

public class PatternBean {
    private String code;
    private String name;

    public void setCode(String code) { this.code = code; }
    public void setName(String name) { this.name = name; }
}
