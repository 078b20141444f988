/*
 * Holds a popup item's text with start and end ints; the text-only constructor sets both to -1,
 * while the other constructor stores them as given.
 */
package cn.refactor.kmpautotextview;

import java.io.Serializable;

/**
 * <p>
 * Bean For popup item.
 */
public class PopupTextBean implements Serializable{
    public String text;
    public int start;
    public int end;

    public PopupTextBean(String text){
        this.start = -1;
        this.end = -1;
        this.text = text;
    }

    public PopupTextBean(String text, int start, int end){
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
