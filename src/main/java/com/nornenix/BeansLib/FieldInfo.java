/*
 * Holds the description of one input field through plain getters and setters: id, name and type
 * strings that start empty, a maximum length, two int flags and a mandatory boolean.
 */
package com.nornenix.BeansLib;

/**
 * Input field of a biller (NPWA_UBGetFieldList).
 */
public class FieldInfo {
    private String fieldId = "";
    private String fieldName = "";
    private String fieldType = "";
    private int maxLength;
    /**
     * isPf and isAf are ints rather than booleans, so they keep whatever number is set and start
     * at 0.
     */
    private int isPf;
    private int isAf;
    private boolean mandatory;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String v) { fieldId = v; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String v) { fieldName = v; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String v) { fieldType = v; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int v) { maxLength = v; }
    public int getIsPf() { return isPf; }
    public void setIsPf(int v) { isPf = v; }
    public int getIsAf() { return isAf; }
    public void setIsAf(int v) { isAf = v; }
    public boolean getMandatory() { return mandatory; }
    public void setMandatory(boolean v) { mandatory = v; }
}
