package com.norvalia.BeansLib;

import java.util.ArrayList;

public class TopupRequestGroup {
    private String amount;
    private String firmName;
    private String requests;
    private String date;
    private ArrayList<TopupRequestDetail> detailList;
    private String title;

    public String getAmount() { return amount; }
    public String getFirmName() { return firmName; }
    public String getRequests() { return requests; }
    public void setDate(String date) { this.date = date; }
    public void setDetailList(ArrayList<TopupRequestDetail> detailList) { this.detailList = detailList; }
    public void setTitle(String title) { this.title = title; }
}
