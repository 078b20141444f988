package com.norvalia.BeansLib;

public class GroupPatternBean {
    private String altText;
    private String groupId;
    private String groupName;
    private String patternId;
    private String patternName;
    private String schemeId;
    private String text;
    private String firstValue;
    private String group;
    private String name;
    private String secondValue;

    public String getAltText() { return altText; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getPatternId() { return patternId; }
    public void setPatternId(String patternId) { this.patternId = patternId; }
    public String getPatternName() { return patternName; }
    public void setPatternName(String patternName) { this.patternName = patternName; }
    public String getSchemeId() { return schemeId; }
    public String getText() { return text; }
    public void setFirstValue(String firstValue) { this.firstValue = firstValue; }
    public void setGroup(String group) { this.group = group; }
    public void setName(String name) { this.name = name; }
    public void setSecondValue(String secondValue) { this.secondValue = secondValue; }
}
