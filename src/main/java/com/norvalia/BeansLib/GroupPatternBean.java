/*
 * Holds id and name pairs for three kinds of list entry. Nothing here requires more than one pair
 * to be set, and any field left unset reads back as null.
 */
package com.norvalia.BeansLib;

// A group (GetGroupList), discount pattern (GetPatternList) or membership scheme (GetMembershipSchemeList) of the member registration screen; also called PatternBean.
public class GroupPatternBean {
    /**
     * Ids and names are plain strings, stored and returned unchanged, so an id and its name stay
     * matched only if the caller sets both.
     */
    private String groupId;
    private String groupName;
    private String patternId;
    private String patternName;
    private String schemeId;
    private String schemeName;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getPatternId() { return patternId; }
    public void setPatternId(String patternId) { this.patternId = patternId; }
    public String getPatternName() { return patternName; }
    public void setPatternName(String patternName) { this.patternName = patternName; }
    public String getSchemeId() { return schemeId; }
    public void setSchemeId(String schemeId) { this.schemeId = schemeId; }
    public String getSchemeName() { return schemeName; }
    public void setSchemeName(String schemeName) { this.schemeName = schemeName; }
}
