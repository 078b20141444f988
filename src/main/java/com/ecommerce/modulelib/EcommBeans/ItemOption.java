/*
 * Plain holder for a position and its title; position defaults to 0 and title to null.
 */
package com.ecommerce.modulelib.EcommBeans;

public class ItemOption {

    private int position;
    private String title;



    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
