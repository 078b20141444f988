/*
 * A read-only pair of a display name and its value.
 */
package com.norvalia.BeansLib;

public class SpinnerItem {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
