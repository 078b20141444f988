/*
 * Adds money to a wallet in two server round trips. The mobile number and amount are checked on
 * the form, then requestOtp sends an OTP request whose JSON reply carries a reference number.
 * showOtpDialog collects the OTP and asks for confirmation, and requestSendMoney sends the number,
 * amount, OTP and reference to complete the transfer. The mobileNo and amount values saved in
 * requestOtp are what the confirmation text and the send request read later. otpdialog is the
 * dialog that onSendMoneyResult closes after a successful send, and views are looked up through
 * getCachedView so repeated lookups reuse the same instances.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.IdRes
import com.nornenix.BeansLib.AppSettings
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.DialogActionListener
import com.nornenix.interface_.JsonCallback
import org.json.JSONObject

class NPWallet : MainActivity() {
    /**
     * Keyed by view id and filled only by getCachedView.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the stored view if there is one; otherwise it calls findViewById and stores a
     * non-null result. A null result is not stored, so a missing id is searched again on each
     * call.
     */
    fun getCachedView(@IdRes viewId: Int): View? = viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    /**
     * Set only in requestOtp from the mobile field; the confirmation message and requestSendMoney
     * read it afterwards.
     */
    var mobileNo: String = ""
        private set
    /**
     * Gets a new Dialog each time showOtpDialog runs. onSendMoneyResult dismisses it, and that is
     * only reached after it has been set, because the send request starts from inside this dialog.
     */
    lateinit var otpdialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_wallet)
        val color = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val activity = this
        // This local EditText hides the mobileNo property for the rest of onCreate, so the checks
        // below read the field's text, not the saved value.
        val mobileNo : EditText = findViewById(R.id.npet_walletmobile)
        val amt : EditText = findViewById(R.id.npet_walletamount)
        val otpButton : Button = getCachedView(R.id.npaddmoney_btn) as Button
        otpButton.setOnClickListener {
            try {
                // Validate Mobile Number and Amount
                val mobileNoText = mobileNo.text
                // Checks run in order: empty mobile, amount exactly "0", mobile length not 10,
                // then empty amount. The first failure sets its error on that field, focuses it
                // and leaves the listener without sending, so a 9-digit number with amount 0
                // reports the amount first.
                if (mobileNoText.isEmpty()) {
                    mobileNo.error = activity.resources.getString(R.string.nppls_mobileno)
                    mobileNo.requestFocus(0)
                    return@setOnClickListener
                } else if (amt.text.toString() == "0") {
                    amt.error = activity.resources.getString(R.string.nppls_validamt)
                    amt.requestFocus(0)
                    return@setOnClickListener
                } else if (mobileNo.text.length != 10) {
                    mobileNo.error = activity.resources.getString(R.string.nppls_validmobileno)
                    mobileNo.requestFocus(0)
                    return@setOnClickListener
                }

                // Validate Amount
                val amtText = amt.text
                // An empty amount is only caught here, after the length check, so an empty amount
                // with a 9-digit number shows the mobile-number error instead.
                if (amtText.isEmpty()) {
                    amt.error = activity.resources.getString(R.string.nppls_amt)
                    amt.requestFocus(0)
                    return@setOnClickListener
                }

                // call next method only if above conditions passed
                requestOtp()
            } catch (e: Exception) {
                // Any exception while validating or starting the request is printed, and the click
                // has no other effect.
                e.printStackTrace()
            }
        }
    }

    private fun requestOtp() {
        // The fields are read again at request time and kept in properties, so the later
        // confirmation and send steps use these values even if the fields are edited afterwards.
        mobileNo = (getCachedView(R.id.npet_walletmobile)as EditText).text.toString()
        amount = (getCachedView(R.id.npet_walletamount)as EditText).text.toString()
        try {
            // The number and amount are escaped with htmlEncode before being placed in the XML
            // tags; the reply arrives as JSON in the callback.
            callSoapService(
                "<REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>${TextUtils.htmlEncode(mobileNo)}</CMOBNO><AMT>${TextUtils.htmlEncode(amount)}</AMT>",
                "NPWA_EPPWSendOTP",
                "AppService.asmx",
                this@NPWallet,
                object : JsonCallback {
                    override fun onJsonResult(obj: JSONObject) {
                        super.onJsonResult(obj)
                        showOtpDialogOrError(obj)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showOtpDialogOrError(obj: JSONObject) {
        // STCODE 0 means the OTP was sent: STMSG is shown as a toast and REFNO is passed on for
        // the send request. Any other code shows STMSG in an error alert, and no dialog opens.
        if (obj.getInt("STCODE") == 0) {
            Toast.makeText(this, obj.getString("STMSG"), Toast.LENGTH_LONG).show()
            val refno = obj.getString("REFNO")
            showOtpDialog(refno)
        } else {
            showAlert(this, obj.getString("STMSG"), R.drawable.nperror)
        }
    }

    private fun showOtpDialog(refno: String) {
        // The dialog is cancelable, so the back key closes it as well as the cancel button; the
        // reference number lives only in this dialog's listeners, so a new OTP request is then
        // needed.
        otpdialog = Dialog(this, R.style.NPDialogAnimation)
        otpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpdialog.setContentView(R.layout.np_otpwallet)
        otpdialog.setCancelable(true)

        val otpCancel: Button = otpdialog.findViewById(R.id.npbtn_cancel)
        val otpSubmit: Button = otpdialog.findViewById(R.id.npbtn_submit)
        val edittextotp: EditText = otpdialog.findViewById(R.id.npet_wallotp)

        otpCancel.setOnClickListener {
            otpdialog.dismiss()
        }

        otpSubmit.setOnClickListener {
            val otp = edittextotp.text.toString()
            // An empty OTP shows an error and keeps the dialog open; the OTP text is captured at
            // submit time.
            if (otp == "") {
                edittextotp.error = resources.getString(R.string.nppls_otp)
                edittextotp.requestFocus(0)
                return@setOnClickListener
            }
            // trimIndent drops the blank first and last lines and the shared leading spaces, so
            // amount 500 gives three lines: "Transaction Confirmation", "Mobile No. : " with the
            // number, and "Amount : 500".
            val dialog =
                "\n            Transaction Confirmation\n" +
                        "            Mobile No. : $mobileNo\n" +
                        "            Amount : $amount\n            "
            val infoDialog = InfoDialog(this@NPWallet)
            infoDialog.setTitle(R.string.app_name)
            infoDialog.setMessage(dialog.trimIndent())
            infoDialog.setDialogColor(R.color.dialogInfoBackgroundColor)
            infoDialog.setDialogIcon(R.drawable.ic_dialog_info, R.color.white)
            infoDialog.setCancelable(true)
            infoDialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
            infoDialog.setPositiveButtonBackgroundColor(R.color.dialogInfoBackgroundColor)
            infoDialog.setPositiveButtonTextColor(R.color.white)
            infoDialog.setNegativeButtonText(getString(R.string.dialog_no_button))
            infoDialog.setNegativeButtonBackgroundColor(R.color.dialogInfoBackgroundColor)
            infoDialog.setNegativeButtonTextColor(R.color.white)
            infoDialog.setPositiveButtonClick(object : DialogActionListener {
                override fun onAction() {
                    // mobileNo and amount are read when Yes is tapped, giving the values saved by
                    // requestOtp, while the OTP dialog stays open behind the confirmation.
                    requestSendMoney(amount, mobileNo, otp, refno)
                }
            })
            infoDialog.setNegativeButtonClick(object : DialogActionListener {
                // No does nothing further; the OTP dialog remains open for another attempt.
                override fun onAction() {}
            })
            infoDialog.show()
        }

        otpdialog.show()
    }

    private fun requestSendMoney(
        amount: String,
        mobile: String,
        otp: String,
        refno: String
    ) {

        try {
            // Mobile, amount and OTP are escaped as in the OTP request, and refno is inserted as
            // it came in the OTP reply.
            callSoapService(
                "<REQTYPE>NPWAEPPWSM</REQTYPE><CMOBNO>${TextUtils.htmlEncode(mobile)}</CMOBNO><AMT>${TextUtils.htmlEncode(amount)}</AMT><OTP>${TextUtils.htmlEncode(otp)}</OTP><REFNO>$refno</REFNO>",
                "NPWA_EPPWSendMoney",
                "AppService.asmx",
                this@NPWallet,
                object : JsonCallback {
                    override fun onJsonResult(obj: JSONObject) {
                        super.onJsonResult(obj)
                        onSendMoneyResult(obj)
                    }
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSendMoneyResult(obj: JSONObject) {

        // On STCODE 0 the success alert shows, both form fields are cleared and the OTP dialog is
        // dismissed. Otherwise the error alert shows and the OTP dialog stays open so the OTP can
        // be typed again.
        if (obj.getInt("STCODE") == 0) {
            showAlert(this@NPWallet, obj.getString("STMSG"), R.drawable.npsuccess)
            val walletmobile: EditText = getCachedView(R.id.npet_walletmobile) as EditText
            walletmobile.setText("")
            val walletamount: EditText = getCachedView(R.id.npet_walletamount)as EditText
            walletamount.setText("")
            otpdialog.dismiss()

        } else {
            showAlert(this@NPWallet, obj.getString("STMSG"), R.drawable.nperror)
        }
    }



    override fun onBackPressed() {
        // super runs first, then NPHomePage starts with a slide-from-left transition, so back
        // always leads to the home page.
        super.onBackPressed()
        val selectbank = Intent(this@NPWallet, NPHomePage::class.java)
        startActivity(selectbank)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

}
