/*
 * Runs a biometric bank-transaction form: the user enters an ID number and a 10-digit mobile
 * number, opens the bank section, picks a bank from a list fetched at startup, sets an amount and
 * confirms. KYC position 0 asks the chosen fingerprint app for device info and then a fingerprint
 * capture; any other position starts face capture. onActivityResult routes each result to a
 * handler that checks the capture XML, HTML-encodes it into captureData and asks for confirmation.
 * The confirmed Base64 JSON payload is posted to the service, and its reply dialog resets the
 * shared form fields and may offer a printable receipt.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.BankEntry
import com.nornenix.adpter.BankListAdapter
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.interface_.JsonCallback

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds on MainActivity for showAlert, callSoapService and statusMessage, and overrides its
 * progress-dialog pair so that one ProgressDialog field serves both the bank-list fetch and the
 * transaction post.
 */
class NPAdharpay : MainActivity() {

    /**
     * Sent twice per transaction, as the "Method" JSON field and as the &Method= query parameter.
     * Every assignment in this class sets it to "5", including the resets after a server reply.
     */
    var method:String="5"
    /**
     * IIN of the chosen bank, sent as BIN. onBankSelected sets it and each reply dialog clears it
     * to 0. onConfirmClicked refuses to go on while it is 0 or bankName2 is empty, so a fresh bank
     * pick is needed after every reset.
     */
    var bankIin:Long=608112
    /**
     * Name of the chosen bank. It appears in the confirm dialog text and is sent as BNM. The empty
     * string means that no bank is selected.
     */
    var bankName2:String=""

    /**
     * Assigned in onCreate. The quick-amount handlers, the confirm dialogs and every reset read
     * it, so none of them may run before onCreate.
     */
    lateinit var amountEditText: EditText
    /**
     * Holds the capture XML returned by the fingerprint or face app, which the handlers then
     * replace with its HTML-encoded form. The submit methods send it as RDCI. Resets and face
     * failures set it back to empty.
     */
    var captureData=""
    /**
     * Labels from the NPRDserviceType array shown in the device spinner. Entry i pairs with entry
     * i of NPRDservicePackage through the map built in onCreate, and position 0 means that no
     * device is chosen.
     */
    private var deviceNames: ArrayList<String> = ArrayList()
    /**
     * Package chosen in the device spinner. Both the INFO intent and the later CAPTURE intent call
     * setPackage with it, so both go to the same app. It is also saved to preferences so the
     * spinner can restore the choice.
     */
    var fingerprintPackage:String=""
    private val discoveryRequestCode = 7006 // Device discovery
    /**
     * onActivityResult dispatches on these request codes. Each code must differ from the others,
     * or a result would go to the wrong handler.
     */
    private val fingerprintRequestCode = 7000
    /**
     * Filled by fetchBankList; nothing here removes entries. onShowBankSection will not open the
     * bank section while the list is empty.
     */
    val bankItems: ArrayList<BankEntry> = ArrayList()
    /**
     * Created only when a fetch yields at least one bank. onBankSelected dereferences it with !!.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Integer amount sent as AMT. onConfirmClicked sets it only when the amount field is
     * non-empty, so an empty field leaves the previous value, which after a reset is 0.
     */
    var amount2: Int = 0
    /**
     * Created by showProgressDialog. dismissProgressDialog reads it, so calling that first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    private var webView: WebView? = null
    private val faceRequestCode = 100
    private var bankLayoutShown:Boolean = false
    /**
     * Set in onCreate. Position 0 selects the fingerprint path and any other position the face
     * path. The position also indexes kycTypeIds for KYCTYP.
     */
    private var kycSpinner:Spinner? = null
    /**
     * Ids that run parallel to the npkyctypeoption labels. Index i must describe label i, because
     * the spinner position is used directly as the index.
     */
    private var kycTypeIds: ArrayList<String> = ArrayList()
    /**
     * Memo of views keyed by resource id, filled on demand by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Handles the device-info result (discoveryRequestCode) and turns it into a fingerprint
     * capture request. A "NOTREADY" status or empty info stops the flow with an alert. Otherwise
     * the device's additional_info is copied into the capture options and the capture app is
     * started.
     */
    private fun handleRdServiceInfo(data: Intent) {
            val extras = data.extras
            if (extras != null) {
                // The two-argument getString returns the "" default when the key is missing.
                val rdServiceInfo:String? = extras.getString("RD_SERVICE_INFO", "")

                if (rdServiceInfo != null) {
                    // A substring match anywhere in the info XML counts, so any occurrence of
                    // NOTREADY blocks capture.
                    if (rdServiceInfo.contains("NOTREADY")) {
                        showAlert(
                            this@NPAdharpay,
                            getString(StringRes.nprdservicestatus),
                            DrawableRes.nperror
                        )
                    }
                    else {
                        // This reads the same RD_SERVICE_INFO key as rdServiceInfo above, so it is
                        // empty only when that value is empty; in that case the "NOTREADY" check
                        // did not match and control falls through to here.
                        val additionalInfo = extras.getString("RD_SERVICE_INFO", "")

                        if (additionalInfo==null || additionalInfo== "" || additionalInfo.isEmpty()) {
                            showAlert(
                                this@NPAdharpay,
                                getString(StringRes.nprdservicestatusother),
                                DrawableRes.nperror
                            )
                        }

                        else   {
                            try {
                                // The capture intent goes to the same package that answered the
                                // INFO request.
                                val intent2 = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                                intent2.setPackage(fingerprintPackage)
                                // Stays empty when DEVICE_INFO has no additional_info tag or
                                // parsing fails, which leaves CustOpts with no content.
                                var additional_info = ""
                                try {
                                    val deviceInfo: String = extras.getString("DEVICE_INFO", "")
                                    if (deviceInfo.contains("<additional_info>")) {
                                        // Takes the text after the opening tag and then cuts it at
                                        // the closing tag. For example,
                                        // "<d><additional_info><Param/></additional_info></d>"
                                        // becomes "<Param/></additional_info></d>" and then
                                        // "<Param/>". Without a closing tag, indexOf returns -1,
                                        // the second substring throws, and the value keeps
                                        // everything after the opening tag.
                                        additional_info = deviceInfo.substring(
                                            deviceInfo.indexOf(
                                                "<additional_info>"
                                            ) + "<additional_info>".length
                                        )
                                        additional_info = additional_info.substring(
                                            0,
                                            additional_info.indexOf("</additional_info>")
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // fCount="1" and timeout="20000" are fixed here. The extracted
                                // additional_info is inserted verbatim between the CustOpts tags.
                                intent2.putExtra(
                                    "PID_OPTIONS",
                                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" +
                                            additional_info +
                                            "</CustOpts></PidOptions>"
                                )

                                // The result returns through onActivityResult with
                                // fingerprintRequestCode and reaches handleFingerprintResult.
                                startActivityForResult(
                                    Intent.createChooser(intent2, "Select app for fingerprint capture"),
                                    fingerprintRequestCode
                                )

                            } catch (e: Exception) {
                                // If starting the capture fails, the exception is only logged; no
                                // alert is shown.
                                e.printStackTrace()
                            }

                        }
                    }
                }

            } else {
                // Reached when the device-info result carries no extras bundle.
                Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
            }
        }


    /**
     * Asks the SOAP service for the stored record of a completed transaction. The transaction id
     * goes raw into the TID element. The callback hands the parsed JSON to
     * handleTransactionResponse, which builds the printable receipt.
     */
    private fun fetchAepsReceipt(trnId:String) {
        val sbCriteria = "<REQTYPE>NPWAAEPSTRD</REQTYPE>" +
                "<TID>$trnId</TID>"

        val requestMethod = "NPWA_AEPSTrnRecData"
        val serviceName = "AppService.asmx"
        val mainActivity=this
        callSoapService(sbCriteria, requestMethod, serviceName, mainActivity, object : JsonCallback {
            override fun onJsonResult(response: JSONObject) {
                super.onJsonResult(response)
                // The callback body receives the JSON parsed by callSoapService and forwards it
                // unchanged.
                handleTransactionResponse(response)
            }
        })
    }
    /**
     * Builds a receipt only when STCODE is 0 and STMSG is a JSON object. A string STMSG, or any
     * other STCODE, is shown as an error alert. A missing field or a non-numeric AMT or CCF throws
     * inside the try, where the exception is only logged.
     */
    private fun handleTransactionResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                if (response["STMSG"] is JSONObject) {
                    val responseArr = response.getJSONObject("STMSG")

                    val memamt: String = responseArr.getString("AMT")
                    val charge: String = responseArr.getString("CCF")

                    // Worked example: AMT "1000" and CCF "10" give 1000.0 + 10.0, so totalamt is
                    // "1010.0". Double.toString keeps the ".0".
                    var amt = memamt.toDouble()
                    var chg = charge.toDouble()

                    val totalamt = (amt + chg).toString()

                    val newmember: String = responseArr.getString("FRNM").trim()

                    // TRNID and ARNO are later joined with " | " and printed in the single
                    // Transaction ID row.
                    val trantid: String = responseArr.getString("TRNID").trim()
                    val arn: String = responseArr.getString("ARNO").trim()

                    val aepstrn: String = responseArr.getString("TRNTYP").trim()
                    // Despite its name, this holds TRNDATE, and it fills the receipt's Transaction
                    // Date row.
                    val newjrphone: String = responseArr.getString("TRNDATE").trim()

                    val bankname: String = responseArr.getString("BKNM").trim()
                    val mobileno: String = responseArr.getString("CMOBNO").trim()
                    val adhhno: String = responseArr.getString("UIDVID").trim()
                    val bankref: String = responseArr.getString("BRNO").trim()
                    val status: String = responseArr.getString("STATUS").trim()
                    var chg2 = responseArr.getString("AMT").trim()
                    val chg3 = responseArr.getString("CCF").trim()
                    val totalAmount = totalamt.toString()
                    val balance: String = responseArr.getString("ABL").trim()

                    // Arguments are positional and must follow showReceipt's parameter order. AMT
                    // and CCF go in as the server sent them, trimmed, and only the total is
                    // computed.
                    showReceipt(
                        newmember, trantid + " | " + arn, aepstrn, newjrphone, bankname, mobileno, adhhno,
                        bankref, status, chg2, chg3, totalAmount, balance
                    )
                } else {
                    // STCODE 0 with a plain-text STMSG is treated as a server message and shown as
                    // an error.
                    showAlert(
                        this,
                        response.getString("STMSG"),
                        DrawableRes.nperror
                    )
                }
            } else {
                showAlert(
                    this,
                    response.getString("STMSG"),
                    DrawableRes.nperror
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()

        }
    }
    /**
     * Posts to AEPS1Service.ashx with postFields as the query string and cData as the raw body. A
     * reply that starts with "[" is read as an array of {IIN, BankName} objects and appended to
     * bankItems. Any other reply is shown as an alert. onCreate calls it once, with "&Method=1"
     * and an empty body.
     */
    private fun fetchBankList(postFields: String,cData: String) {
        showProgressDialog(this)
        // Because postFields starts with "&", the query begins "?&", as in
        // "AEPS1Service.ashx?&Method=1".
        val url = AppSettings.getBaseUrl() + "AEPS1Service.ashx?$postFields"
        AndroidNetworking.post(url)
            .setPriority(Priority.MEDIUM)
            .addStringBody(cData)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgressDialog()
                    showAlert(
                        this@NPAdharpay,
                        anError.toString(),
                        DrawableRes.nperror
                    )
                }

                override fun onResponse(response: String) {
                    // Array detection looks only at the first character, so a reply that begins
                    // with whitespace is treated as a message.
                    if (response.startsWith("[")) {
                        val ja = JSONArray(response)
                        val size = ja.length()
                        for (i in 0 until size) {
                            val json_data = ja.getJSONObject(i)
                            val b = BankEntry()
                            // getLong and getString throw JSONException for an entry without IIN
                            // or BankName.
                            b.bankIin = json_data.getLong("IIN")
                            b.bankName = json_data.getString("BankName")
                            bankItems.add(b)
                        }
                        // With no parsed banks, no adapter is set and the bank field offers no
                        // suggestions.
                        if (bankItems.size > 0) {
                            bankAdapter = BankListAdapter(
                                this@NPAdharpay,
                                LayoutRes.np_listview_raw,
                                bankItems
                            )
                            (findCachedView(IdRes.bankList) as AutoCompleteTextView).setAdapter(bankAdapter)
                        }
                    } else {
                        showAlert(
                            this@NPAdharpay,
                            response.toString(),
                            DrawableRes.nperror
                        )
                    }
                    // Closes the progress dialog on both the array branch and the message branch.
                    dismissProgressDialog()
                }
            })
    }

    fun setFormReady(enabled: Boolean) {
    }

    /**
     * Sends the Base64 JSON payload as form field CData. The base URL has "/NPWAPI/" replaced by
     * "/NPWAPIWH/", and postFields is appended. The reply is sorted into success, error, plain
     * message or non-JSON text, and each dialog's button resets the form for the next customer.
     */
    private fun postAepsRequest(postFields: String,base64Data: String) {
        showProgressDialog(this)
        // Example: a base ending ".../NPWAPI/" with "&Method=5" gives
        // ".../NPWAPIWH/AEPS1Service.ashx?&Method=5". A base without that segment is used
        // unchanged.
        val url = AppSettings.getBaseUrl().replace("/NPWAPI/", "/NPWAPIWH/") + "AEPS1Service.ashx?$postFields"
        AndroidNetworking.post(url)
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData", base64Data)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgressDialog()
                    showAlert(
                        this@NPAdharpay,
                        "Anerror" + anError.getErrorDetail(),
                        DrawableRes.nperror
                    )
                }

                override fun onResponse(response: String) {
                    // A leading "{" is what marks the reply as JSON; JSONObject then parses it.
                    if (response.startsWith("{")) {
                        dismissProgressDialog()
                        val jobj = JSONObject(response)
                        if (jobj.has("Success")) {
                            // getString turns a JSON null into the text "null", so a null Success
                            // moves on to the Error check below.
                            if (jobj.getString("Success") != "null") {
                                val dialogs = InfoDialog(this@NPAdharpay)
                                    dialogs.setFont(AppSettings.dialogFont)
                                    // The positive button means "yes, receipt" and the negative
                                    // button "no receipt". Both reset the form.
                                    dialogs.setMessage(jobj.getString("Success")+"\n DO you want receipt ?")
                                    dialogs.setHeaderBackground(ColorRes.dialogSuccessBackgroundColor)
                                    dialogs.setIcon(DrawableRes.succes, ColorRes.white)
                                    dialogs.setCancelable(true)
                                    dialogs.setPositiveText(getString(StringRes.dialog_yes_button))
                                    dialogs.setNegativeText(getString(StringRes.dialog_no_button))
                                    dialogs.setNegativeBackground(ColorRes.dialogInfoBackgroundColor)
                                    dialogs.setPositiveBackground(ColorRes.dialogInfoBackgroundColor)
                                    dialogs.setPositiveTextColor(ColorRes.white)
                                    dialogs.setNegativeTextColor(ColorRes.white)
                                    // fetchAepsReceipt is asynchronous, so the reset below runs
                                    // before the receipt arrives. This is harmless because
                                    // handleTransactionResponse uses only the SOAP response, not
                                    // the form fields.
                                    dialogs.setPositiveAction {
                                        if (jobj.has("TrnID")) {
                                            val trnId = jobj.getString("TrnID")
                                            fetchAepsReceipt(trnId)
                                        }
                                        method="5"
                                        amountEditText.setText("")
                                        (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                        (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                        (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                        bankName2 = ""
                                        // Together with bankName2 = "", this forces
                                        // onConfirmClicked to demand a new bank selection.
                                        bankIin = 0
                                        amount2 = 0
                                        // Clearing the capture here means a later Confirm must
                                        // capture again before anything can be posted.
                                        this@NPAdharpay.captureData = ""
                                        (findCachedView(IdRes.chkAgentConsent) as AppCompatCheckBox).isChecked = true
                                        (findCachedView(IdRes.chkCustomerConsent) as AppCompatCheckBox).isChecked = true
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                        (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                        setFormReady(true)
                                    }
                                    // Same reset as the positive action, without the receipt
                                    // request and without the method assignment.
                                    dialogs.setNegativeAction {
                                        amountEditText.setText("")
                                        (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                        (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                        (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                        bankName2 = ""
                                        bankIin = 0
                                        amount2 = 0
                                        this@NPAdharpay.captureData = ""
                                        (findCachedView(IdRes.chkAgentConsent) as AppCompatCheckBox).isChecked = true
                                        (findCachedView(IdRes.chkCustomerConsent) as AppCompatCheckBox).isChecked = true
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                        (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                        setFormReady(true)
                                    }
                                    dialogs.show()
                            } else if (jobj.has("Error") && jobj.getString("Error") != "null") {
                                val dialogs = InfoDialog(this@NPAdharpay)
                                    dialogs.setFont(AppSettings.dialogFont)
                                    dialogs.setMessage(jobj.getString("Error"))
                                    dialogs.setHeaderBackground(ColorRes.dialogErrorBackgroundColor)
                                    dialogs.setIcon(DrawableRes.ic_dialog_error, ColorRes.white)
                                    dialogs.setCancelable(true)
                                    dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                                    dialogs.setPositiveBackground(ColorRes.dialogErrorBackgroundColor)
                                    dialogs.setPositiveTextColor(ColorRes.white)
                                    // Unlike the success dialog's actions, this reset leaves the
                                    // consent checkboxes as they are.
                                    dialogs.setPositiveAction {
                                        method="5"
                                        amountEditText.setText("")
                                        (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                        (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                        bankName2 = ""
                                        bankIin = 0
                                        amount2 = 0
                                        this@NPAdharpay.captureData = ""
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                        (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                        setFormReady(true)
                                    }
                                    dialogs.show()
                            }
                        } else {
                            // Reached when the reply has no Success key at all.
                            if (jobj.has("Error")) {
                                // An Error whose value is null shows nothing and leaves the form
                                // as it is.
                                if (jobj.getString("Error") != "null") {
                                    val dialogs = InfoDialog(this@NPAdharpay)
                                        dialogs.setFont(AppSettings.dialogFont)
                                        dialogs.setMessage(jobj.getString("Error"))
                                        dialogs.setHeaderBackground(ColorRes.dialogErrorBackgroundColor)
                                        dialogs.setIcon(DrawableRes.ic_dialog_error, ColorRes.white)
                                        dialogs.setCancelable(true)
                                        dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                                        dialogs.setPositiveBackground(ColorRes.dialogErrorBackgroundColor)
                                        dialogs.setPositiveTextColor(ColorRes.white)
                                        dialogs.setPositiveAction {
                                            amountEditText.setText("")
                                            (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                            (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                            (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                            (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                            (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                            bankName2 = ""
                                            bankIin = 0
                                            amount2 = 0
                                            this@NPAdharpay.captureData = ""
                                            (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                            (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                            (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                            (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                            setFormReady(true)
                                        }
                                        dialogs.show()
                                }
                            } else {
                                // Braces are stripped for display. For example, {"Msg":"Done"}
                                // becomes "Msg":"Done", with quotes and inner braces untouched.
                                var message2 = response.replace("{", "").replace("}", "")
                                val dialogs = InfoDialog(this@NPAdharpay)
                                    dialogs.setFont(AppSettings.dialogFont)
                                    dialogs.setMessage(message2)
                                    dialogs.setHeaderBackground(ColorRes.dialogInfoBackgroundColor)
                                    dialogs.setIcon(DrawableRes.ic_dialog_info, ColorRes.white)
                                    dialogs.setCancelable(true)
                                    dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                                    dialogs.setPositiveBackground(ColorRes.dialogInfoBackgroundColor)
                                    dialogs.setPositiveTextColor(ColorRes.white)
                                    dialogs.setPositiveAction {
                                        amountEditText.setText("")
                                        (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                        (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                        bankName2 = ""
                                        bankIin = 0
                                        amount2 = 0
                                        this@NPAdharpay.captureData = ""
                                        (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                        (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                        (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                        (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                        setFormReady(true)
                                    }
                                    dialogs.show()
                            }
                        }
                    } else {
                        // Non-JSON text is shown verbatim, and its dialog button still resets the
                        // form.
                        dismissProgressDialog()
                        val dialogs = InfoDialog(this@NPAdharpay)
                            dialogs.setFont(AppSettings.dialogFont)
                            dialogs.setMessage(response)
                            dialogs.setHeaderBackground(ColorRes.dialogInfoBackgroundColor)
                            dialogs.setIcon(DrawableRes.ic_dialog_info, ColorRes.white)
                            dialogs.setCancelable(true)
                            dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                            dialogs.setPositiveBackground(ColorRes.dialogInfoBackgroundColor)
                            dialogs.setPositiveTextColor(ColorRes.white)
                            dialogs.setPositiveAction {
                                amountEditText.setText("")
                                (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.VISIBLE
                                (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.GONE
                                (findCachedView(IdRes.npet_uid) as EditText).setText("")
                                (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                                bankName2 = ""
                                bankIin = 0
                                amount2 = 0
                                this@NPAdharpay.captureData = ""
                                (findCachedView(IdRes.npet_mobile) as EditText).setText("")
                                (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(0)
                                (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.GONE
                                (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
                                setFormReady(true)
                            }
                            dialogs.show()
                    }
                }
            })
    }


    /**
     * getHashedKey runs first, so a missing digest algorithm shows up here as a RuntimeException.
     * The purpose is always "auth".
     */
    fun buildPidOptions(txnId: String, buildType: String): String {
        val hashedKey: String = getHashedKey()
        val purpose = "auth"
        return buildPidXml(txnId, purpose, hashedKey, buildType)
    }

    /**
     * txnId and purpose are interpolated directly into XML attribute values. Digits-only ids from
     * generateRandomTxnId keep the markup well-formed.
     */
    private fun buildPidXml(
        txnId: String,
        purpose: String,
        hashedKeyBase64: String,
        buildType: String
    ): String {
        // Builds the PidOptions string from the given txnId and purpose; hashedKeyBase64 and
        // buildType do not reach it, so env stays "P" and wadh and the other Opts attributes empty.
        return """<PidOptions ver="1.0" env="P"><Opts fCount="" fType="" iCount="" iType="" pCount="" pType="" format="" pidVer="2.0" timeout="" otp="" wadh="" posh="" /><CustOpts><Param name="txnId" value="${txnId}"/><Param name="purpose" value="${purpose}"/><Param name="language" value="en"/></CustOpts></PidOptions>"""
    }

    /**
     * Base64.DEFAULT breaks lines every 76 characters and ends with a newline, unlike the NO_WRAP
     * form used in sha256Base64. The result goes into the CData form field.
     */
    fun base64Encode(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Seeds a fresh Random with System.nanoTime on every call.
     */
    fun generateRandomTxnId(): String {
        val rand = Random(System.nanoTime())
        // nextInt(90000000) gives 0..89999999, and adding 10000000 gives 10000000..99999999, so
        // the id always has eight digits.
        val number = rand.nextInt(90000000) + 10000000
        return number.toString()
    }

    /**
     * Hashes a fixed constant, so the result is the same on every call. NoSuchAlgorithmException
     * is rethrown unchecked.
     */
    fun getHashedKey(): String {
        val ASKEY = "1000PYNNN"
        return try {
            sha256Base64(ASKEY)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val messageDigest = MessageDigest.getInstance("SHA256")
        val digest = messageDigest.digest(input.toByteArray(Charsets.UTF_8))
        // A 32-byte digest encodes to 44 Base64 characters, including one "=" of padding, with no
        // line breaks.
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    /**
     * Makes a new dialog on every call and overwrites the field. If an earlier dialog is still
     * showing, dismissProgressDialog can reach only the newest one.
     */
    override fun showProgressDialog(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            val window = progressDialog.window
            // The transparent window background leaves only the custom npprogress_dialog layout
            // visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.setContentView(LayoutRes.npprogress_dialog)
            progressDialog.setIndeterminate(true)
            // The dialog cannot be cancelled with the back key or by an outside touch, so it stays
            // up until a network callback dismisses it.
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
            showAlert(
                context,
                context.resources.getString(StringRes.nperror_occured),
                DrawableRes.nperror
            )
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a second call after dismissal does nothing.
     */
    override fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * On RESULT_OK, each known request code is routed to its handler, and a null Intent is
     * silently ignored. Any other result code shows a per-code failure alert. Codes not listed
     * here, including codes the superclass may use, get the generic message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode==Activity.RESULT_OK) {
            when (requestCode) {
                fingerprintRequestCode -> {
                    if (data != null) {
                        handleFingerprintResult(data)
                    }
                }

                discoveryRequestCode -> {
                    if (data != null) {
                        handleRdServiceInfo(data)
                    }
                }

                faceRequestCode -> {
                    if (data != null) {
                        handleFaceResult(data)
                    }
                }

                else -> {}
            }
        }
        else {
            when (requestCode) {
                fingerprintRequestCode -> showAlert(this, "Fingerprint capture failed! , please try again", DrawableRes.nperror)
                discoveryRequestCode -> showAlert(this, "Service Discovery Failed! , please try again", DrawableRes.nperror)
                faceRequestCode -> showAlert(this, "Face capture failed! , please try again", DrawableRes.nperror)
                else -> showAlert(this, "Something went wrong! , please try again", DrawableRes.nperror)
            }
        }
    }

    /**
     * When logged in with a service type set, the session is closed over SOAP and the activity
     * finishes from the callback. Otherwise it opens NPHomePage with a slide animation.
     * super.onBackPressed is not called, so these are the only exits through the back key.
     */
    override fun onBackPressed() {
        if (AppSettings.isLoggedIn && AppSettings.serviceType != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callSoapService(
                srequest = "<REQTYPE>NPWASC</REQTYPE>",
                methodName = "NPWA_SessionClose",
                Pagenm = "AppService.asmx",
                context = this,
                webCallback = object : JsonCallback {
                    override fun onJsonResult(response: JSONObject) {
                        super.onJsonResult(response)
                        // The activity finishes only once the session-close response arrives.
                        finishWithResult()
                    }
                }
            )
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            val intent = Intent(this@NPAdharpay, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
            finish()
        }
    }

    /**
     * Wires the form. The KYC spinner chooses between fingerprint and face, the device spinner
     * holds labels mapped to capture-app packages with the last choice restored, and the button
     * and amount listeners are attached. The bank-list fetch starts at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findCachedView call, because the cache stores views from this
        // layout.
        setContentView(LayoutRes.np_aeps)
        // Color.parseColor throws IllegalArgumentException when themeColor is not a valid color
        // string. The !! on the next line requires the theme to provide an action bar.
        var color=android.graphics.Color.parseColor(AppSettings.themeColor)
        val colorDrawable = ColorDrawable(color)
        getSupportActionBar()!!.setBackgroundDrawable(colorDrawable)

        val walletMobileText = findViewById<EditText>(IdRes.npet_walletmobile)
        amountEditText = findViewById<EditText>(IdRes.npet_walletamount)
        kycSpinner = findViewById<Spinner?>(IdRes.sp_np_kyc_type)
        val wallerpage = intent.getStringExtra("pagenm")


        // Labels and ids come from two separate arrays whose order must match.
        val kycStatusoption = resources.getStringArray(ArrayIds.npkyctypeoption).toList()
        val transactionList = ArrayList(kycStatusoption)
        val kycStatusId = resources.getStringArray(ArrayIds.npkyctypeid).toList()
        kycTypeIds = ArrayList(kycStatusId)

        val spinnerAdapter = StatusSpinnerAdapter(
            this@NPAdharpay,
            LayoutRes.np_listview_raw,
            IdRes.desc,
            transactionList
        )
        // Spinners report their initial selection after layout, so this listener also runs once at
        // position 0 on startup.
        kycSpinner!!.adapter = spinnerAdapter

        kycSpinner!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        i: Int,
                        l: Long
                    ) {
                        // Position 0 shows the device spinner and the fingerprint label. Any other
                        // position hides the device spinner and switches the label to face
                        // capture.
                        if(i==0){
                            (findCachedView(IdRes.npserviceOption) as Spinner).visibility = View.VISIBLE
                            (findCachedView(IdRes.buttoncustcap) as TextView).text=resources.getString(StringRes.npbtn_cust)
                        }
                        else{
                            (findCachedView(IdRes.npserviceOption) as Spinner).visibility = View.GONE
                            (findCachedView(IdRes.buttoncustcap) as TextView).text=resources.getString(StringRes.npbtn_cust_face)
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {

                    }
                }
        // Maps each device label to its package name. If two labels are equal, the later pair
        // wins. A package array shorter than the label array makes the loop below throw.
        val map: MutableMap<String?, String?> = HashMap()
        val nprdservicetype=resources.getStringArray(ArrayIds.NPRDserviceType)
        val nprdservicetypevalue=resources.getStringArray(ArrayIds.NPRDservicePackage)
        // Position 0 of this list is the placeholder that the device-spinner listener skips with i
        // > 0.
        deviceNames = ArrayList(nprdservicetype.toList())
        val nprdservicestatus = resources.getStringArray(ArrayIds.np_statusttOption).toList()
        val withoutAllType = ArrayList(nprdservicestatus)
        // Remove "All Type" if present
        withoutAllType.remove("All Type")
        for (i in nprdservicetype.indices) {
            map[nprdservicetype[i]] = nprdservicetypevalue[i]
        }

        val spinnerAdapter1 = StatusSpinnerAdapter(
            this@NPAdharpay,
            LayoutRes.np_listview_raw,
            IdRes.desc,
            deviceNames
        )
        (findCachedView(IdRes.npserviceOption) as Spinner).adapter = spinnerAdapter1
        (findCachedView(IdRes.sp_trntype) as Spinner).visibility = View.GONE;
        (findCachedView(IdRes.cardTable2) as TableLayout).visibility = View.GONE;
        (findCachedView(IdRes.buttoncustcap) as TextView).visibility = View.GONE;
        // Get last selected RD service value
        val lastSelectedValue = getPreferences(MODE_PRIVATE).getString(getString(StringRes.np_selectedservies), "")
        // return@forEachIndexed only skips to the next element and does not stop the loop. If one
        // package appears twice, the last matching index is selected. fingerprintPackage itself is
        // assigned only by the listener below.
        nprdservicetypevalue.forEachIndexed { index, value ->
            if (lastSelectedValue.equals(value.toString())) {
                (findCachedView(IdRes.npserviceOption) as Spinner).setSelection(index)
                return@forEachIndexed
            }
        }
        (findCachedView(IdRes.bankList) as AutoCompleteTextView).setOnItemClickListener  { parent, view, position, id ->
            onBankSelected(parent, view, position, id)
        }



        (findCachedView(IdRes.npserviceOption) as Spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    selectedItemView: View?,
                    i: Int,
                    l: Long
                ) {
                    // Position 0 clears the bank label, and fingerprintPackage keeps its previous
                    // value.
                    if (i > 0) {
                        val key = findCachedView(IdRes.npserviceOption) as Spinner
                        // The selected label always comes from the same array the map was built
                        // from, so the !! lookup finds a package.
                        fingerprintPackage = map[key.selectedItem.toString()]!!
                        val accountEt: SharedPreferences = getPreferences(MODE_PRIVATE)?: return
                        with(accountEt.edit()) {
                            // apply writes asynchronously. The saved package is what onCreate
                            // restores as the spinner's selection next time.
                            putString(getString(StringRes.np_selectedservies), fingerprintPackage)
                            apply()
                        }
                    } else {
                        (findCachedView(IdRes.txnbank) as TextView).setText("")
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        (findCachedView(IdRes.buttonConfirm) as Button).setOnClickListener  { view ->
            onConfirmClicked(view)
        }
        (findCachedView(IdRes.fivehundred) as TextView).setOnClickListener  { view ->
            onAmount500Clicked(view)
        }
        (findCachedView(IdRes.thousand) as TextView).setOnClickListener  { view ->
            onAmount1500Clicked(view)
        }
        (findCachedView(IdRes.hundred) as TextView).setOnClickListener  { view ->
            onAmount1000Clicked(view)
        }
        (findCachedView(IdRes.txt_twothousand) as TextView).setOnClickListener  { view ->
            onAmount2000Clicked(view)
        }
        (findCachedView(IdRes.txt_threethousand) as TextView).setOnClickListener  { view ->
            onAmount3000Clicked(view)
        }
        (findCachedView(IdRes.txt_fivethousand) as TextView).setOnClickListener  { view ->
            onAmount5000Clicked(view)
        }

        // Starts the asynchronous bank fetch. Until it finishes, onShowBankSection blocks with its
        // bank-list alert.
        fetchBankList("&Method=1", "")

        (findCachedView(IdRes.npaepsaddmoney_btn) as Button).setOnClickListener   { view ->
            onShowBankSection(view)
        }
    }

    /**
     * Validates the ID field, then the mobile number, then that banks have loaded. On the first
     * successful press it reveals the bank section and swaps the add-money button for Confirm.
     * While the section is visible, the method does nothing further.
     */
    private fun onShowBankSection(view: View) {
        val uid = (findCachedView(IdRes.npet_uid) as EditText).text.toString()
        if (uid.isEmpty()) {
            showAlert(
                this@NPAdharpay,
                resources.getString(StringRes.plsenteraaharno),
                DrawableRes.nperror
            )
            (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
            return
        }
        val mobNo = (findCachedView(IdRes.npet_mobile) as EditText).text.toString()
        // Only the length is checked: "12345" fails, and any ten characters pass.
        if (mobNo.isEmpty() || mobNo.length != 10) {
            showAlert(
                this@NPAdharpay,
                resources.getString(StringRes.plsentermobileno),
                DrawableRes.nperror
            )
            (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
            return
        }
        if (bankItems.size == 0) {
            showAlert(
                this@NPAdharpay,
                "Bank List is Not Found Please Try After Some time",
                DrawableRes.nperror
            )
            (findCachedView(IdRes.npserviceOption) as Spinner).requestFocus()
            return
        }
        try {
            // The catch covers casts of the cached views, which throw when an id is missing from
            // the layout.
            if (((findCachedView(IdRes.llbank) as LinearLayout).visibility == View.GONE) && bankItems.size > 0) {
                (findCachedView(IdRes.npaepsaddmoney_btn) as Button).visibility = View.GONE
                (findCachedView(IdRes.buttonConfirm) as Button).visibility = View.VISIBLE
                (findCachedView(IdRes.llbank) as LinearLayout).visibility = View.VISIBLE
                bankLayoutShown = false
                return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    /**
     * Like the other quick-amount handlers, this only writes a string resource into the field.
     * amount2 is parsed from that text in onConfirmClicked.
     */
    private fun onAmount2000Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._2000))
    }

    private fun onAmount3000Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._3000))
    }

    private fun onAmount5000Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._5000))
    }

    private fun onAmount1000Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._1000))
    }

    private fun onAmount1500Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._1500))
    }

    private fun onAmount500Clicked(view: View) {
        amountEditText.setText(resources.getString(StringRes._500))
    }

    /**
     * Checks fields in a fixed order: ID, mobile number, agent consent, customer consent, bank. It
     * then starts either the fingerprint device-info request or the face capture, depending on the
     * KYC spinner. The capture results come back through onActivityResult.
     */
    private fun onConfirmClicked(view: View) {
        if (amountEditText.text.toString().isNotEmpty()) {
            // toInt sits outside any try and throws NumberFormatException for text such as "500.5"
            // or values above Int.MAX_VALUE.
            amount2 = amountEditText.text.toString().toInt()
        }
        val uid = (findCachedView(IdRes.npet_uid) as EditText).text.toString()
        if (uid.isEmpty()) {
            showAlert(
                this@NPAdharpay,
                resources.getString(StringRes.plsenteraaharno),
                DrawableRes.nperror
            )
            (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
            return
        }
        val mobNo = (findCachedView(IdRes.npet_mobile) as EditText).text.toString()
        if (mobNo.isEmpty() || mobNo.length != 10) {
            showAlert(
                this@NPAdharpay,
                resources.getString(StringRes.plsentermobileno),
                DrawableRes.nperror
            )
            (findCachedView(IdRes.npet_uid) as EditText).requestFocus()
            return
        } else {
            if (!(findCachedView(IdRes.chkAgentConsent) as AppCompatCheckBox).isChecked) {
                showAlert(
                    this@NPAdharpay,
                    "Please Accept Agent Consent.",
                    DrawableRes.nperror
                )
                return
            }

            if (!(findCachedView(IdRes.chkCustomerConsent) as AppCompatCheckBox).isChecked) {
                showAlert(
                    this@NPAdharpay,
                    "Please Accept Customer Consent.",
                    DrawableRes.nperror
                )
                return
            }
            // 0.toLong() compares bankIin against 0L, the value every reset stores.
            if (bankName2 == "" || bankIin == 0.toLong()) {
                showAlert(
                    this@NPAdharpay,
                    "Please Select Bank",
                    DrawableRes.nperror
                )
                (findCachedView(IdRes.bankList) as AutoCompleteTextView).requestFocus()
                return
            }


            try {
                (findCachedView(IdRes.buttoncustcap) as TextView).background =
                    ContextCompat.getDrawable(this@NPAdharpay, DrawableRes.np_edittext_yellbackground)
                // Position 0 is the fingerprint path and requires a device choice before the INFO
                // intent can be sent.
                if (kycSpinner!!.selectedItemPosition == 0) {
                    if ((findCachedView(IdRes.npserviceOption) as Spinner).selectedItemPosition == 0) {
                        showAlert(
                            this@NPAdharpay,
                            "Please Select Device Type",
                            DrawableRes.nperror
                        )
                        (findCachedView(IdRes.npserviceOption) as Spinner).requestFocus()
                        return
                    }
                    // Device info is requested first. handleRdServiceInfo starts the actual
                    // fingerprint capture only after the device reports ready.
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(fingerprintPackage)

                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        discoveryRequestCode
                    )
                } else {
                    // The face path skips device discovery and always targets the fixed face
                    // package, with the PID options passed as the "request" extra.
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    // The random transaction id and the "P" build type are passed in, so each
                    // request extra carries its own transaction id.
                    val facePidOptions = buildPidOptions(generateRandomTxnId(), "P")
                    intent.putExtra("request", facePidOptions)
                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for face capture"),
                        faceRequestCode
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Concatenates the receipt fields into an HTML table without escaping them, loads the page
     * into an off-screen WebView, and prints it once loading finishes. Parameter order must match
     * the call in handleTransactionResponse.
     */
    private fun showReceipt(
        member: String, trntid: String, aepstrn: String, newjrphone: String,
        bankname: String, mobileno: String, adhhno: String, bankref: String, status: String, amount: String, charge: String, totalamt: String, balance: String
    ) {
        val webView = WebView(this)

        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any URL itself instead of passing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing starts only after the page has finished loading, so the print adapter sees
            // the complete receipt.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                this@NPAdharpay.webView = null
            }
        }

        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" +
                member +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                trntid +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
                aepstrn +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
                newjrphone +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" +
                bankname +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" +
                mobileno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
                adhhno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                bankref +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                balance +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
                status +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
                amount +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
                charge +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
                totalamt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    /**
     * Accepts a capture only when the lowercased PID_DATA contains resp errcode="0". It then
     * HTML-encodes the data into captureData and asks the user to confirm, which leads to
     * submitFingerprintRequest. A bundle without extras does nothing.
     */
    private fun handleFingerprintResult(data: Intent) {
            val extras = data.extras
            if (extras != null) {
                captureData = extras.getString("PID_DATA", "")
                if (captureData != "" && captureData.isNotEmpty()) {
                    // Worked example: <Resp errCode="0" ...> lowercases to a match, while
                    // errCode="720" fails. Extra spaces between Resp and errCode also fail.
                    if (captureData.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                        // If building the text throws, the message stays empty, yet the confirm
                        // dialog below is still shown.
                        var message = ""
                        try {
                            message = "Please Confirm Transaction \n" +
                                    "                Amount : ${amountEditText.text}\n" +
                                    "                Bank : ${bankName2}\n" +
                                    "                 "
                        } catch (ex: NullPointerException) {
                            ex.printStackTrace()
                            showAlert(
                                this@NPAdharpay,
                                resources.getString(StringRes.nperror_occured),
                                DrawableRes.nperror
                            )
                        }
                        // Replaces characters such as < and " with entities, so "<Resp" is sent as
                        // "&lt;Resp" in RDCI.
                        captureData = TextUtils.htmlEncode(captureData)
                        val dialogs = InfoDialog(this)
                        dialogs.setFont(AppSettings.dialogFont)
                        dialogs.setMessage(message)
                        dialogs.setHeaderBackground(ColorRes.dialogInfoBackgroundColor)
                        dialogs.setIcon(DrawableRes.ic_dialog_info, ColorRes.white)
                        dialogs.setCancelable(true)
                        dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                        dialogs.setPositiveBackground(ColorRes.dialogInfoBackgroundColor)
                        dialogs.setPositiveTextColor(ColorRes.white)
                        dialogs.setPositiveAction {
                            submitFingerprintRequest()
                        }
                        dialogs.show()

                    } else {
                        showAlert(this@NPAdharpay, "Capture Failed" , DrawableRes.nperror)
                    }
                } else {
                    showAlert(
                        this@NPAdharpay,
                        "Empty data capture , please try again",
                        DrawableRes.nperror
                    )
                }
            }
    }
    /**
     * Collects the session, form and capture fields into JSON, Base64-encodes it and posts it
     * through postAepsRequest. If a put throws, the exception is only logged, and whatever fields
     * were added before it are still sent.
     */
    private fun submitFingerprintRequest() {
        val json = JSONObject()
        try {
            json.put("SSNID", AppSettings.sessionId)
            json.put("ASKEY", AppSettings.askey)
            json.put("Method", method)
            // The Editable is stored as is and written as its text when the JSON is serialized.
            json.put("UID", (findCachedView(IdRes.npet_uid) as EditText).text)
            json.put("CNO", (findCachedView(IdRes.npet_mobile) as EditText).text)
            json.put("BIN", bankIin)
            json.put("BNM", bankName2)
            json.put("AMT", amount2)
            json.put("TMD", "31")
            json.put("LAT", AppSettings.latitude)
            json.put("LNG", AppSettings.longitude)
            json.put("RDCI", captureData.trim())
            // Uses the KYC spinner position directly as the index into kycTypeIds.
            json.put("KYCTYP", kycTypeIds[kycSpinner!!.selectedItemPosition])
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonString = json.toString()
        val base64Data = base64Encode(jsonString)
        // Mirrors the JSON Method value in the query string.
        val postFields = "&Method=${method}"
        postAepsRequest(postFields, base64Data!!)
    }

    /**
     * Reads the face app's "response" extra and hands it to ResponseParser.parse. A null result or
     * an error code other than "0" clears captureData and shows an alert. Success HTML-encodes the
     * data and asks for confirmation, which leads to submitFaceRequest.
     */
    private fun handleFaceResult(data: Intent) {
            val extras = data.extras
            if (extras != null) {
                var message=""
                captureData = ""
                captureData = extras.getString("response", "")
                if (captureData.isEmpty()) {
                    showAlert(this@NPAdharpay, "Empty data capture , please try again", DrawableRes.nperror)
                    return
                }
                // result.first is compared with "0" as the error code, and result.second is shown
                // as the error message.
                val result = ResponseParser.parse(captureData)

                if (result != null) {
                    val errCode = result.first
                    val errMsg = result.second

                    if ("0" != errCode) {
                        captureData = ""
                        showAlert(this, errMsg, DrawableRes.nperror)
                        return
                    }


                    try {
                        message = "Please Confirm Transaction \n" +
                                "                Amount : ${amountEditText.text}\n" +
                                "                Bank : ${bankName2}\n" +
                                "                 "
                    } catch (ex: NullPointerException) {
                        ex.printStackTrace()
                        showAlert(this, resources.getString(StringRes.nperror_occured), DrawableRes.nperror)
                    }

                    // Encoded the same way as the fingerprint data before it is placed in RDCI.
                    captureData = TextUtils.htmlEncode(captureData)
                    val dialogs = InfoDialog(this)
                        dialogs.setFont(AppSettings.dialogFont)
                        dialogs.setMessage(message)
                        dialogs.setHeaderBackground(ColorRes.dialogInfoBackgroundColor)
                        dialogs.setIcon(DrawableRes.ic_dialog_info, ColorRes.white)
                        dialogs.setCancelable(true)
                        dialogs.setPositiveText(getString(StringRes.dialog_ok_button))
                        dialogs.setPositiveBackground(ColorRes.dialogInfoBackgroundColor)
                        dialogs.setPositiveTextColor(ColorRes.white)
                        dialogs.setPositiveAction {
                            submitFaceRequest()
                        }
                        dialogs.show()
                } else {
                    // The data is cleared so that nothing unparseable can be posted.
                    this.captureData = ""
                    showAlert(this, "Failed to parse XML Data", DrawableRes.nperror)
                }
            }

    }

    /**
     * Sends the same fields as submitFingerprintRequest. Only the contents of captureData and the
     * KYCTYP index differ between the face and fingerprint paths.
     */
    private fun submitFaceRequest() {
        val json = JSONObject()
        try {
            json.put("SSNID", AppSettings.sessionId)
            json.put("ASKEY", AppSettings.askey)
            json.put("Method", method)
            json.put("UID", (findCachedView(IdRes.npet_uid) as EditText).text)
            json.put("CNO", (findCachedView(IdRes.npet_mobile) as EditText).text)
            json.put("BIN", bankIin)
            json.put("BNM", bankName2)
            json.put("AMT", amount2)
            json.put("TMD", "31")
            json.put("LAT", AppSettings.latitude)
            json.put("LNG", AppSettings.longitude)
            json.put("RDCI", captureData.trim())
            json.put("KYCTYP", kycTypeIds[kycSpinner!!.selectedItemPosition])

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonString: String = json.toString()
        val base64Data = base64Encode(jsonString)
        val postFields = "&Method=${method}"
        postAepsRequest(postFields, base64Data!!)
    }
    /**
     * Copies the IIN and name of the chosen adapter item into bankIin and bankName2 and shows the
     * name in both bank views. A null name or an empty adapter clears both views, and bankIin and
     * bankName2 keep their old values.
     */
    private fun onBankSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ){
        if (bankAdapter!!.count > 0) {
            if (bankAdapter!!.getItem(position)!!
                    .bankName != null
            ) {
                // position indexes the adapter, and getItem on it supplies the chosen bank.
                bankIin = bankAdapter!!.getItem(position)!!
                    .bankIin
                bankName2 = bankAdapter!!.getItem(position)!!
                    .bankName.toString()
                (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText(bankName2)
                (findCachedView(IdRes.txnbank) as TextView).setText(bankName2)
            } else {
                (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
                (findCachedView(IdRes.txnbank) as TextView).setText("")
            }
        } else {
            (findCachedView(IdRes.bankList) as AutoCompleteTextView).setText("")
            (findCachedView(IdRes.txnbank) as TextView).setText("")
        }
    }
    /**
     * Looks a view up once and caches it. Misses are not cached, so a later call tries
     * findViewById again. Callers cast the result with as, which throws when it is null.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view
    }

    /**
     * Sends the receipt WebView to the system print service under the job name "Document" with
     * default attributes. The PrintManager is obtained from KITKAT up, and the WebView print
     * adapter is created from LOLLIPOP up.
     */
    private fun printWebView(webView: WebView) {
        val printManager: PrintManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) printManager =
            getSystemService(PRINT_SERVICE) as PrintManager else printManager = null
        val printAdapter: PrintDocumentAdapter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) printAdapter =
            webView.createPrintDocumentAdapter("Document") else printAdapter = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) printManager!!.print(
            "Document",
            printAdapter!!,
            PrintAttributes.Builder().build()
        )
    }
    /**
     * serviceType "6" simply finishes. Any other type returns RESULT_OK with the inherited
     * statusMessage as "msg" and the service type as "Sertype".
     */
    private fun finishWithResult() {
        if (AppSettings.serviceType == "6") {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("msg", statusMessage)
            intent.putExtra("Sertype", AppSettings.serviceType)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
