/*
 * Groups one firm name and an amount with a list of TopupRequest entries. The list is kept by
 * reference and starts null, so getRequests before setRequests returns null, not an empty list.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

// The top-up requests of one firm (GetTopupRequestList); also called TopupRequestItem.
public class TopupRequestGroup {
    private String firmName;
    private String amount;
    private ArrayList<TopupRequest> requests;

    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public ArrayList<TopupRequest> getRequests() { return requests; }
    public void setRequests(ArrayList<TopupRequest> requests) { this.requests = requests; }
}
