/*
 * Describes one input field as a mutable bean holding an id, a name, a type, the int values isAf
 * and isPf, a maximum length and a mandatory flag. Each field keeps its Java default (null, 0 or
 * false) until it is set.
 */
package com.norvalia.BeansLib;

public class ServiceField {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    private int isAf;
    private int isPf;
    /**
     * Stays 0 until set, and nothing here rejects 0 or a negative number, so a reader must decide
     * what such a limit means.
     */
    private int maxLength;
    private boolean mandatory;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public int getIsAf() { return isAf; }
    public void setIsAf(int isAf) { this.isAf = isAf; }
    public int getIsPf() { return isPf; }
    public void setIsPf(int isPf) { this.isPf = isPf; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
}
