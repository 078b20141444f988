/*
 * Holds one description string, exposed only through a getter.
 */
package com.norvalia.BeansLib;

public class DescriptionItem {
    private String description;

    public String getDescription() { return description; }
}
