package com.norvalia.BeansLib;

// One item of the home menu: its label and icon (drawable id). Also called MenuGridItem and MenuIconItem.
public class MenuEntry {
    private String label;
    /**
     * Drawable id. It stays 0, which is not a valid resource id, until setIcon runs.
     */
    private int icon;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
