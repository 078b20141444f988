package com.norvalia.BeansLib;

import java.util.ArrayList;

// One ledger row (date, particulars, credit, debit, balance): MemberLedgerRequest (discount ledger) and
// belberia MyLedger fill it; the last MyLedger list is kept in ledgerList for the report screen.
public class LedgerItem {
    /**
     * One list shared by all screens. A new set replaces the previous reference, and the same list
     * object is held, not a copy. getLedgerList returns null before the first set.
     */
    private static ArrayList<LedgerItem> ledgerList;

    private String transactionDate;
    private String particulars;
    /**
     * Credit, debit and balance are text, so parse them before any arithmetic.
     */
    private String credit;
    private String debit;
    private String balance;

    public static ArrayList<LedgerItem> getLedgerList() { return ledgerList; }
    public static void setLedgerList(ArrayList<LedgerItem> list) { ledgerList = list; }

    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getParticulars() { return particulars; }
    public void setParticulars(String particulars) { this.particulars = particulars; }
    public String getCredit() { return credit; }
    public void setCredit(String credit) { this.credit = credit; }
    public String getDebit() { return debit; }
    public void setDebit(String debit) { this.debit = debit; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
}
