package com.norvalia.BeansLib;

public class MenuEntry {
    private int icon;
    private String label;

    public void setIcon(int icon) { this.icon = icon; }
    public void setLabel(String label) { this.label = label; }
}
