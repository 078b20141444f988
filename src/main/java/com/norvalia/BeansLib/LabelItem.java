package com.norvalia.BeansLib;

public class LabelItem {
    private String label;

    public String getLabel() { return label; }
}
