/*
 * Holds one refundable transaction, set entirely through a twenty-argument constructor and read
 * back through getters; there are no setters. Every String field starts empty, but the constructor
 * overwrites each of them, so a null argument is stored as null. stCode alone is package-private,
 * so classes in this package can change it directly.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

public class RefundDetail {
    private String trnId = "";
    private String trnDate = "";
    private String custName = "";
    private String recName = "";
    private String charge = "";
    private String bankName = "";
    private String accountNo = "";
    private String fee = "";
    private String paymentMode = "";
    private String status = "";
    private String remark = "";
    private String amount = "";
    private String mobileNo = "";
    private String recipientId = "";
    int stCode = 0;
    private String createdAt = "";
    private String feeCharge = "";
    private String refundMessage = "";
    private String charge2 = "";
   /**
    * Numeric id kept alongside the String trnId; RefundCardAdapter passes it to resendOtp together
    * with trnId.
    */
   private long id;

    /**
     * The arguments are positional and many are Strings in a row, so order matters: charge comes
     * before id.
     */
    public RefundDetail(String trnId, String trnDate, String custName, String recName, String bankName, String accountNo, String fee, String paymentMode, String status, String remark, String amount, String mobileNo, String recipientId,String charge, long id, String createdAt, String feeCharge, int stCode, String refundMessage,String charge2) {
        // Fields are assigned in a different order from the parameters, which does no harm because
        // each is set exactly once; a null status later makes the status comparisons in bindCard
        // throw.
        this.trnId = trnId;
        this.trnDate = trnDate;
        this.custName = custName;
        this.recName = recName;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.fee = fee;
        this.paymentMode = paymentMode;
        this.status = status;
        this.remark = remark;
        this.amount = amount;
        this.mobileNo = mobileNo;
        this.id = id;
        this.recipientId = recipientId;
        this.charge = charge;
        this.createdAt = createdAt;
        this.feeCharge = feeCharge;
        this.stCode = stCode;
        this.refundMessage = refundMessage;
        this.charge2 = charge2;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStCode() {
        return stCode;
    }

    public String getFeeCharge() {
        return feeCharge;
    }

    public String getRefundMessage() {
        return refundMessage;
    }

    public String getBankName() {
        return bankName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getCustName() {
        return custName;
    }

    /**
     * charge, charge2 and feeCharge are separate constructor values; the card in bindCard shows
     * fee, not any of these.
     */
    public String getCharge() {
        return charge;
    }

    public String getRecName() {
        return recName;
    }

    public long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * bindCard matches this case-insensitively against seven status words to choose the text
     * colour.
     */
    public String getStatus() {
        return status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getFee() {
        return fee;
    }

    public String getCharge2() {
        return charge2;
    }

    /**
     * The whole transaction id as the server sent it (TID), used for the inquiry and the receipt.
     */
    public String getTrnIdFull() {
        return trnId;
    }

    /**
     * Returns the same value as getTrnIdFull. RefundCardAdapter shows it on the card and sends it
     * for both the OTP resend and the refund submission.
     */
    public String getTrnId() {
        return trnId;
    }
}
