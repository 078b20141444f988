/*
 * Plain holder of three id and name pairs for a biller, a circle and a language. Setters store
 * values as given, and unset fields read back as null.
 */
package com.norvalia.BeansLib;

// A biller, circle or language of the DTH activation lists (DthActivationLoader).
public class LookupItem {
    /**
     * Ids are kept as text, and each setter is independent, so keeping an id matched with its name
     * is left to the caller.
     */
    private String billerId;
    private String billerName;
    private String circleId;
    private String circleName;
    private String languageId;
    private String languageName;

    public String getBillerId() { return billerId; }
    public void setBillerId(String billerId) { this.billerId = billerId; }
    public String getBillerName() { return billerName; }
    public void setBillerName(String billerName) { this.billerName = billerName; }
    public String getCircleId() { return circleId; }
    public void setCircleId(String circleId) { this.circleId = circleId; }
    public String getCircleName() { return circleName; }
    public void setCircleName(String circleName) { this.circleName = circleName; }
    public String getLanguageId() { return languageId; }
    public void setLanguageId(String languageId) { this.languageId = languageId; }
    public String getLanguageName() { return languageName; }
    public void setLanguageName(String languageName) { this.languageName = languageName; }
}
