package com.norvalia.BeansLib;

public class LookupItem {
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String billerId;
    private String billerName;
    private String circleId;
    private String circleName;
    private String languageId;
    private String languageName;

    public String getPrimaryText() { return primaryText; }
    public String getSecondaryText() { return secondaryText; }
    public String getTertiaryText() { return tertiaryText; }
    public void setBillerId(String billerId) { this.billerId = billerId; }
    public void setBillerName(String billerName) { this.billerName = billerName; }
    public void setCircleId(String circleId) { this.circleId = circleId; }
    public void setCircleName(String circleName) { this.circleName = circleName; }
    public void setLanguageId(String languageId) { this.languageId = languageId; }
    public void setLanguageName(String languageName) { this.languageName = languageName; }
    // Read by com.belberia.
    public String getBillerId() { return billerId; }
    public String getBillerName() { return billerName; }
    public String getCircleId() { return circleId; }
    public String getCircleName() { return circleName; }
    public String getLanguageId() { return languageId; }
    public String getLanguageName() { return languageName; }
}
