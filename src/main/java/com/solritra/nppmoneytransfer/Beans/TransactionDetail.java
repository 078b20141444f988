/*
 * Mutable record of one money transfer. It holds request-side data such as customer, beneficiary,
 * bank, IFSC, payment mode, amount and OTP, and result-side data such as reference id, fee,
 * status, messages and refund id. Every String field starts empty rather than null, so getters can
 * be compared or shown without null checks until a setter stores null.
 */
package com.solritra.nppmoneytransfer.Beans;

public class TransactionDetail {
    /**
     * Numeric identifier that defaults to 0, kept apart from the String ids refId, recipientId and
     * refundId.
     */
    private long id;
    private String accountNo = "";
    private String bankName = "";
    private String customerName = "";
    private String customerMobile = "";
    private String recipientId = "";
    private String ifsc = "";
    private String beneficiaryName = "";
    private String refId = "";
    private String bankCode = "";
    private String paymentMode = "";
    private String otp = "";
    /**
     * Amount and fee are Strings, so they must be parsed before any arithmetic or comparison; as
     * text, "90" sorts after "150".
     */
    private String amount = "";
    private String fee = "";
    private String remark = "";
    private String status = "";
    private String statusMessage = "";
    private String message = "";
    private String refundId = "";
    /**
     * Package-private, unlike the other fields, so classes in the Beans package can change it
     * without setCount; starts at 0.
     */
    int count = 0;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Takes a long to match the field, so ids beyond the int range are not truncated.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getRefId() {
        return refId;
    }

    public String getFee() {
        return fee;
    }

    public String getStatus() {
        return status;
    }

    public String getRefundId() {
        return refundId;
    }

    public int getCount() {
        return count;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getRemark() {
        return remark;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public long getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getOtp() {
        return otp;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Until this is called, getRefId returns an empty string, which callers can test with isEmpty.
     */
    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
