package com.norvalia.BeansLib;

public class OnlineDetailBean {
    private String code;
    private String color;
    private String date;
    private int imageResId;
    private String name;
    private String price;
    private String priority;
    private String quantity;
    private String rating;
    private String rtdp;
    private String rtdr;
    private String size;
    private String type;

    public void setCode(String code) { this.code = code; }
    public void setColor(String color) { this.color = color; }
    public void setDate(String date) { this.date = date; }
    public void setImageResId(int imageResId) { this.imageResId = imageResId; }
    public void setName(String name) { this.name = name; }
    public void setPrice(String price) { this.price = price; }
    public void setPriority(String priority) { this.priority = priority; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setRating(String rating) { this.rating = rating; }
    public void setRtdp(String rtdp) { this.rtdp = rtdp; }
    public void setRtdr(String rtdr) { this.rtdr = rtdr; }
    public void setSize(String size) { this.size = size; }
    public void setType(String type) { this.type = type; }
}
