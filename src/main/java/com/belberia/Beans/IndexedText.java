/*
 * Mutable public pair of an integer index and its text.
 */
package com.belberia.Beans;

public class IndexedText {
    public String text;
    public int index;
    public IndexedText(int index, String text) {
        this.text = text; this.index = index;
    }
}
