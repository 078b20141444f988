package com.norvalia.BeansLib;

public class DrawerItem {
    private String title;

    public void setTitle(String title) { this.title = title; }
}
