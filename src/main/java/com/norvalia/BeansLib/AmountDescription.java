package com.norvalia.BeansLib;

public class AmountDescription {
    private String amount;
    private String description;

    public String getAmount() { return amount; }
    public String getDescription() { return description; }
}
