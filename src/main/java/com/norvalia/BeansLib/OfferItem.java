/*
 * Holds an offer's id, name, amount and rtd as strings.
 */
package com.norvalia.BeansLib;

public class OfferItem {
    private String amount;
    private String offerId;
    private String offerName;
    /**
     * rtd has a setter but no getter, so only this class can read it.
     */
    private String rtd;

    public void setAmount(String amount) { this.amount = amount; }
    public void setOfferId(String offerId) { this.offerId = offerId; }
    public void setOfferName(String offerName) { this.offerName = offerName; }
    public void setRtd(String rtd) { this.rtd = rtd; }
    // Read by com.belberia (DTHActivation_connection).
    public String getOfferId() { return offerId; }
    public String getOfferName() { return offerName; }
    public String getAmount() { return amount; }
}
