/*
 * Holds one amount option as a title and an amount, both strings starting empty; getLabel/setLabel
 * alias the title, and getValue/setValue alias the amount.
 */
package com.nornenix.BeansLib;

/**
 * Amount option of a verified bill (AMTNM, AMTVAL).
 */
public class BillItem {
    private String title = "";
    private String amount = "";

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getLabel() { return title; }
    public void setLabel(String v) { title = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getValue() { return amount; }
    public void setValue(String v) { amount = v; }
}
