package com.norvalia.BeansLib;

public class OfferBean {
    private String amount;
    private String description;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setDescription(String description) { this.description = description; }
    // Read by com.belberia (AmountDescriptionAdapter).
    public String getDescription() { return description; }
}
