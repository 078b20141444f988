package com.norvalia.BeansLib;

public class OutstandingItem {
    private String balance;
    private String outstanding;
    private String fifthValue;
    private String firstValue;
    private String fourthValue;
    private String secondValue;
    private String seventhValue;
    private String sixthValue;
    private String thirdValue;

    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getOutstanding() { return outstanding; }
    public void setFifthValue(String fifthValue) { this.fifthValue = fifthValue; }
    public void setFirstValue(String firstValue) { this.firstValue = firstValue; }
    public void setFourthValue(String fourthValue) { this.fourthValue = fourthValue; }
    public void setSecondValue(String secondValue) { this.secondValue = secondValue; }
    public void setSeventhValue(String seventhValue) { this.seventhValue = seventhValue; }
    public void setSixthValue(String sixthValue) { this.sixthValue = sixthValue; }
    public void setThirdValue(String thirdValue) { this.thirdValue = thirdValue; }
    // Read by com.belberia (OutstandingAdapter, VoucherEntry): values in the key order the caller passes.
    public String getSecondValue() { return secondValue; }
    public String getThirdValue() { return thirdValue; }
    public String getFourthValue() { return fourthValue; }
    public String getFifthValue() { return fifthValue; }
    public String getSixthValue() { return sixthValue; }
    public String getSeventhValue() { return seventhValue; }
}
