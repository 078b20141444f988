package com.norvalia.BeansLib;

// A recharge offer or plan (amount and description) of the Prepaid screens; also called RofferPlan.
public class OfferBean {
    /**
     * Both values are strings, so amount needs parsing before any numeric use.
     */
    private String amount;
    private String description;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
