package com.norvalia.BeansLib;

import java.util.ArrayList;

public class LedgerItem {
    private static ArrayList<LedgerItem> ledgerList;
    private String balance;
    private String creditAmount;
    private String debitAmount;
    private String fifthValue;
    private String firstValue;
    private String fourthValue;
    private String particulars;
    private String secondValue;
    private String thirdValue;
    private String transactionDate;

    public static ArrayList<LedgerItem> getLedgerList() { return ledgerList; }
    public static void setLedgerList(ArrayList<LedgerItem> list) { ledgerList = list; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setCreditAmount(String creditAmount) { this.creditAmount = creditAmount; }
    public void setDebitAmount(String debitAmount) { this.debitAmount = debitAmount; }
    public void setFifthValue(String fifthValue) { this.fifthValue = fifthValue; }
    public void setFirstValue(String firstValue) { this.firstValue = firstValue; }
    public void setFourthValue(String fourthValue) { this.fourthValue = fourthValue; }
    public void setParticulars(String particulars) { this.particulars = particulars; }
    public void setSecondValue(String secondValue) { this.secondValue = secondValue; }
    public void setThirdValue(String thirdValue) { this.thirdValue = thirdValue; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    // Read by com.belberia.
    public String getBalance() { return balance; }
    public String getCreditAmount() { return creditAmount; }
    public String getDebitAmount() { return debitAmount; }
    public String getParticulars() { return particulars; }
    public String getTransactionDate() { return transactionDate; }
    public String getFirstValue() { return firstValue; }
    public String getSecondValue() { return secondValue; }
    public String getThirdValue() { return thirdValue; }
    public String getFourthValue() { return fourthValue; }
    public String getFifthValue() { return fifthValue; }
}
