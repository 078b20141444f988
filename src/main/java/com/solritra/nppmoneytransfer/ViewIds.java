/*
 * Copies each listed R.id value into a constant of the same name, so other classes of the package
 * can refer to views through ViewIds instead of R.id. Nothing is computed or checked here. Because
 * every field is assigned straight from R.id, renaming or removing one of these ids in the layouts
 * makes this class fail to compile rather than keep a stale number.
 */
package com.solritra.nppmoneytransfer;

/**
 * View ids of the money-transfer rows and dialogs, taken from the generated R.
 */
public final class ViewIds {
    public static final int benOTP = R.id.benOTP;
    public static final int bottomDialog_cancel = R.id.bottomDialog_cancel;
    public static final int bottomDialog_submit = R.id.bottomDialog_submit;
    public static final int btn_sendotp = R.id.btn_sendotp;
    public static final int btn_transfer = R.id.btn_transfer;
    public static final int btnadd = R.id.btnadd;
    public static final int deleteButton = R.id.deleteButton;
    public static final int edt_otp = R.id.edt_otp;
    public static final int img_item = R.id.img_item;
    public static final int ll_otp_view = R.id.ll_otp_view;
    public static final int recepient_acno = R.id.recepient_acno;
    public static final int recepient_name = R.id.recepient_name;
    public static final int resendOTPTxt = R.id.resendOTPTxt;
    public static final int sendButton = R.id.sendButton;
    public static final int transfer_layout = R.id.transfer_layout;
    public static final int txtAccNo = R.id.txtAccNo;
    public static final int txtBankName = R.id.txtBankName;
    public static final int txtBeneficiaryName = R.id.txtBeneficiaryName;
    public static final int txtBeneficiaryNo = R.id.txtBeneficiaryNo;
    public static final int txtIFSCCode = R.id.txtIFSCCode;
    public static final int txtVerified = R.id.txtVerified;
    public static final int txt_amt = R.id.txt_amt;
    public static final int txt_charge = R.id.txt_charge;
    public static final int txt_item = R.id.txt_item;
    public static final int txt_msg = R.id.txt_msg;
    public static final int txtlasttrndate = R.id.txtlasttrndate;
    public static final int verifyButton = R.id.verifyButton;

    /**
     * The private constructor stops instances being made; the class only serves its static fields.
     */
    private ViewIds() {
    }
}
