package com.norvalia.BeansLib;

// One navigation-drawer entry: title and icon; also called DrawerItemBean.
public class DrawerItem {
    private String title;
    /**
     * Drawable id. The default 0 is not a valid resource id.
     */
    private int iconResId;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
}
