/*
 * Holds a title and an icon resource id; Title and Name share the title field, and IconRes and
 * Icon share the icon id field.
 */
package com.nornenix.BeansLib;

/**
 * A menu entry: title and icon drawable id.
 */
public class MenuItem2 {
    private String title = "";
    private int iconRes;

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getName() { return title; }
    public void setName(String v) { title = v; }
    public int getIconRes() { return iconRes; }
    public void setIconRes(int v) { iconRes = v; }
    public int getIcon() { return iconRes; }
    public void setIcon(int v) { iconRes = v; }
}
