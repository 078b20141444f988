/*
 * Runs one screen for biometric bank transactions: cash withdraw, balance enquiry and mini
 * statement. It loads a bank list, collects the UID number, mobile number, bank, amount and both
 * consents, and gets fingerprint or face data from external capture apps started for a result.
 * onActivityResult sends each request code to its handler. The fingerprint route takes two steps:
 * a device-info request, then a capture whose PID data ends up in capturedData. Confirm checks the
 * form, packs the fields and the capture into JSON, Base64-encodes it and posts it; the reply
 * handler shows a dialog, prints a statement page or fetches a receipt. Activity fields (bankIin,
 * bankName3, amount3, transactionMethod, capturedData) hold the shared state, and Reset, type
 * changes and server replies clear them.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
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
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

class NPAeps : MainActivity() {

    /**
     * Amount input. Its text becomes amount3 only when Confirm is pressed. The type spinner, Reset
     * and the reset paths after a reply all clear it.
     */
    lateinit var amountEditText: EditText
    /**
     * Stays null until fetchBankList receives a non-empty array. The bank-list click handler
     * dereferences it with !!, and the dropdown has no adapter, and so no items to click, before
     * that point.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Each showProgressDialog call puts a new dialog here, so dismissProgressDialog only reaches
     * the most recent one. Because the field is lateinit, a dismiss before the first show would
     * fail on the uninitialized property.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Sent as AMT for every transaction type. Confirm sets it from the amount field only when that
     * field is non-empty, and Reset and the reply reset paths set it back to 0.
     */
    var amount3 = 0

    /**
     * These three values are positions in the sp_trntype spinner, compared with
     * selectedItemPosition. Positions 0, 1 and 2 pick cash withdraw, balance enquiry and mini
     * statement, which applyTransactionType maps to transactionMethod "2", "3" and "4".
     */
    private var cashWithdrawType = 0            // Cash Withdraw
    private var webView: WebView? = null
    /**
     * Reset sets this to true, and Add Money sets it back to false when it reopens the bank panel.
     */
    private var resetPending = false
    /**
     * Comes from the "isBack" intent extra. navigateHome uses it to decide whether the current
     * service type is cleared or passed back to the home page.
     */
    private var isBackNavigation = false
    private var kycTypeSpinner: Spinner? = null
    /**
     * Package of the capture app chosen in the device-type spinner. Both the INFO intent and the
     * follow-up CAPTURE intent are limited to this package, so it must be set before a fingerprint
     * capture starts.
     */
    var rdServicePackage = ""
    /**
     * Request codes for the fingerprint chain. The capture button starts INFO with
     * fingerprintRequestCode, and that result starts CAPTURE with rdInfoRequestCode, whose result
     * fills capturedData. discoveryRequestCode leads the same way to captureRequestCode, whose
     * result fills secondaryCapturedData.
     */
    private val fingerprintRequestCode = 7001
    private val rdInfoRequestCode = 7000
    private val discoveryRequestCode = 7002
    private val captureRequestCode = 7003
    /**
     * Server method id, set from the type spinner: "2", "3" or "4". It goes into both the JSON
     * Method field and the URL query, and postTransaction's reply handling branches on it.
     */
    var transactionMethod = ""
    /**
     * Starts at a non-zero IIN so the screen has a value before any bank is picked. Every reset
     * sets it to 0, and the Confirm check rejects 0 for every type, so a bank must be picked
     * again after a reset.
     */
    var bankIin = 608112.toLong()
    var bankName3 = ""
    /**
     * Holds the HTML-encoded PID data or face response from the last successful capture. An empty
     * value means there is no capture, and Confirm refuses to send in that case. Type changes,
     * Reset and every handled server reply clear it.
     */
    var capturedData: String = ""
    /**
     * Only handleFingerprintResult fills this, and it is cleared everywhere capturedData is
     * cleared.
     */
    var secondaryCapturedData: String = ""

    private var balanceEnquiryType = 1          //-----3 -------Balance Enquiry
    private var miniStatementType = 2           //-----4 -------Mini Statement
    /**
     * Labels for the device-type spinner, from NPRDserviceType. Position 0 counts as "no device
     * chosen", both in the spinner listener and in the capture button check.
     */
    private var serviceTypes = ArrayList<String>()



    /**
     * Shows a spinner dialog that cannot be cancelled, with a custom layout on a transparent
     * window. setContentView comes after show() because the dialog installs its own layout the
     * first time it is shown, and that would replace a layout set earlier. A ClassCastException
     * becomes an error alert instead of a crash.
     */
    override fun showProgressDialog(activity: Context) {
        try {
            progressDialog = ProgressDialog(activity)
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showAlert(activity, activity.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }


    /**
     * fetchBankList appends bank entries here in reply order, and nothing clears the list. Add
     * Money will not open the bank panel while the list is empty.
     */
    val banks = ArrayList<BankEntry>()
    /**
     * Request code for the face capture intent; onActivityResult sends its result to
     * handleFaceCaptureResult.
     */
    private var faceRequestCode = 100
    /**
     * Ids from npkyctypeid, matched by index to the KYC type labels. The request sends the id at
     * the KYC spinner's selected position as KYCTYP, so both arrays must keep the same length and
     * order.
     */
    private var kycTypeIds = ArrayList<String>()
    /**
     * Sets up the spinners and adapters, restores the saved device type, attaches every listener,
     * and only then starts the bank-list fetch. The listeners call findViewById each time they
     * run, so they read the current view state, not values captured here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        val parsedColor = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(parsedColor)
        // Tints the action bar with the theme colour from AppSettings. The !! requires this
        // activity's theme to provide an action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val montext = findViewById<EditText>(R.id.npet_walletmobile)                  //--------Mobile no Txt
         amountEditText = findViewById<EditText>(R.id.npet_walletamount)
         kycTypeSpinner = findViewById<Spinner>(R.id.sp_np_kyc_type)
        val kyctypeoptionsarr = resources.getStringArray(R.array.npkyctypeoption).toList()
        val kyctypeoption = ArrayList(kyctypeoptionsarr)
        val kyctid = resources.getStringArray(R.array.npkyctypeid).toList()
        kycTypeIds = ArrayList(kyctid)
         isBackNavigation = intent.getBooleanExtra("isBack", false)
        

        //------------------------------------Servies Option-----------------------
        val servicePackageByType = HashMap<String, String>()
        // NPRDserviceType and NPRDservicePackage are matched by index into servicePackageByType,
        // so each label maps to its package. The package array must be at least as long as the
        // label array, or the loop fails with an index error.
        val serviceTypeNames = resources.getStringArray(R.array.NPRDserviceType)
        val servicePackageNames = resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(serviceTypeNames.toList())
        // Transaction-type labels with "All Type" removed. The remaining positions are the ones
        // compared with cashWithdrawType, balanceEnquiryType and miniStatementType.
        val sttype = resources.getStringArray(R.array.np_statusttOption).toMutableList() as ArrayList<String>
        sttype.remove("All Type")
        for (i in serviceTypeNames.indices) {
            servicePackageByType[serviceTypeNames[i]] = servicePackageNames[i]
        }
        val serviceAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes)
        val serviceOption = findViewById<Spinner>(R.id.npserviceOption)
        serviceOption!!.adapter = serviceAdapter
      
        val trtyAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, sttype)
        findViewById<Spinner>(R.id.sp_trntype)!!.adapter = trtyAdapter
        
        // Restores the device type saved in preferences. The saved value is a package name, so the
        // match is made on servicePackageNames rather than on the label.
        for (i in servicePackageNames.indices){
            // If more than one package matches, the last match wins. Once the spinner reports the
            // selection, the device-type listener saves the same package back to preferences.
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "").equals(servicePackageNames[i])){
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }
        val adaptertwo = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, kyctypeoption)
        kycTypeSpinner!!.adapter = adaptertwo

        // Position 0 is the fingerprint route: the device-type spinner is shown and the capture
        // button gets the fingerprint label. Any other position hides the device type and switches
        // the button to the face label. The capture button's click handler uses the same split.
        kycTypeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    findViewById<Spinner>(R.id.npserviceOption)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust)
                } else {
                    findViewById<Spinner>(R.id.npserviceOption)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A click toggles the consent box as usual and also opens the matching consent text.
        // Confirm will not proceed unless both boxes are checked.
        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setOnClickListener {
            val consentText = getString(R.string.npagent_consnt)
            showConsentDialog(consentText)
        }
        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setOnClickListener {
            val consentText = getString(R.string.npcust_consnt)
            showConsentDialog(consentText)
        }

        // position refers to the adapter's current items, which may be filtered, so the entry
        // comes from getItem and not from banks[position]. A pick with a name sets bankIin and
        // bankName3 and copies the name into txnbank. A null name or an empty adapter clears the
        // text only, and bankIin and bankName3 keep their previous values.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (bankAdapter!!.count > 0) {
                val selectedBank = bankAdapter!!.getItem(position)
                val bankName = selectedBank!!.bankName
                if (bankName != null) {
                    bankIin = selectedBank.iin
                    bankName3 = bankName
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName3)
                    findViewById<TextView>(R.id.txnbank).text = bankName3
                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).text = ""
                }
            } else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).text = ""
            }
        }
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Position 0 is the placeholder and only clears txnbank. Any other
                        // position looks up the package by its label (the !! fails if a label has
                        // no package) and saves it in this activity's private preferences, so the
                        // next launch restores it.
                        if (position > 0) {
                            val selected = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                            rdServicePackage = servicePackageByType[selected]!!

                            val sharedPref: SharedPreferences? = getPreferences(Context.MODE_PRIVATE)
                            if (sharedPref == null) return
                            val editor = sharedPref.edit()
                            editor.putString(getString(R.string.np_selectedservies), rdServicePackage  )
                            editor.apply()
                        } else {
                            findViewById<TextView>(R.id.txnbank).text = ""
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
       
        // Every selection change goes through applyTransactionType, which also throws away any
        // capture already taken.
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                applyTransactionType(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The button turns yellow while a capture is under way. The success handlers turn it
        // green, and resets and reply handling put back the plain background.
        findViewById<TextView>(R.id.buttoncustcap).setOnClickListener {
            try {
                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_yellbackground)
                if (kycTypeSpinner!!.selectedItemPosition == 0) {
                    // A fingerprint capture needs a device type, because rdServicePackage comes
                    // from that choice; without one, the click stops here.
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        showAlert(this, "Please Select Device Type", R.drawable.nperror)
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@setOnClickListener
                    }
                    // Asks the chosen app for its device info first. The capture itself starts
                    // from onActivityResult once that reply arrives.
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(rdServicePackage)
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), fingerprintRequestCode)
                } else {
                    // Face capture goes straight to a CAPTURE intent. The request is the XML from
                    // buildPidOptions with a new 8-digit transaction id, and the result returns
                    // under faceRequestCode.
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    val requestXml: String = buildPidOptions(generateTxnId(), "P")
                    intent.putExtra("request", requestXml)
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), faceRequestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Checks run in a fixed order and stop at the first failure: UID, a 10-digit mobile
        // number, a selected type, agent consent, customer consent, amount (cash withdraw only),
        // bank, and capture. Only after all of them pass does the confirmation dialog appear, and
        // the request is sent from its positive button.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            val amountText = amountEditText.text
            if (amountText.toString().isNotEmpty()) {
                // The raw text is passed to toInt, so "1500" gives 1500. When the field is empty,
                // amount3 keeps whatever value it last held.
                amount3 = amountEditText.text.toString().toInt()
            }
            if (findViewById<EditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showAlert(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            // The length check alone already rejects empty input; a 9-digit or 11-digit number
            // also fails here.
            if (findViewById<EditText>(R.id.npet_mobile).text.toString().isEmpty() || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                showAlert(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            // selectedItemPosition is negative only when the spinner has no selection at all.
            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition < 0) {
                showAlert(this, "Please Select Action", R.drawable.nperror)
                return@setOnClickListener
            }
            if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                showAlert(this, "Please Accept Agent Consent.", R.drawable.nperror)
                return@setOnClickListener
            }
            if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                showAlert(this, "Please Accept Customer Consent.", R.drawable.nperror)
                return@setOnClickListener
            }
            var confirmationMsg = ""
            // Amount is only required for cash withdraw. A bank must be picked for every type.
            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                if (amountEditText.text.toString().isEmpty()) {
                    showAlert(this, resources.getString(R.string.npplsenteramnt), R.drawable.nperror)
                    amountEditText.requestFocus()
                    return@setOnClickListener
                }
                // "0" and negative numbers parse without error, so this rejects them as amounts.
                if (this.amount3 <= 0) {
                    showAlert(this, resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                    amountEditText.requestFocus()
                    return@setOnClickListener
                }
            }
            if (bankName3 == "" || bankIin == 0.toLong()) {
                showAlert(this, "Please Select Bank", R.drawable.nperror)
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                return@setOnClickListener
            }

            // capturedData is empty when no capture has succeeded since the last reset, type
            // change or server reply.
            if (capturedData == "") {
                showAlert(this, "Invalid Captured Data, Please Try Again", R.drawable.nperror)
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                return@setOnClickListener
            }
            try {
                // The type text comes from the on-screen txnaction label. The amount line is added
                // only for cash withdraw.
                confirmationMsg = "Please Confirm Transaction " +
                        "\n                Type : ${findViewById<TextView>(R.id.txnaction).text}" +
                        "\n                Bank : $bankName3" +
                        "\n                 "
                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                    confirmationMsg += "Amount : $amount3"
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                showAlert(this, resources.getString(R.string.nperror_occured), R.drawable.nperror)
            }
            InfoDialog(this).apply {
                setTitle(AppSettings.getAppTitle())
                setMessage(confirmationMsg)
                setBackgroundColor(R.color.dialogInfoBackgroundColor)
                setIcon(R.drawable.ic_dialog_info, R.color.white)
                setCancelable(true)
                setPositiveButtonText(getString(R.string.dialog_ok_button))
                setPositiveButtonBackgroundColor(R.color.dialogInfoBackgroundColor)
                setPositiveButtonTextColor(R.color.white)
                // Builds the request JSON from the current fields. AMT is included for every type
                // and carries amount3 as it stands. The JSON is Base64-encoded and posted, and the
                // method is repeated in the URL; for balance enquiry the query part is
                // "&Method=3".
                setPositiveButtonClick {
                    val obj = JSONObject()
                    try {
                        obj.put("SSNID", AppSettings.getSessionId())
                        obj.put("ASKEY", AppSettings.getApiKey())
                        obj.put("Method", transactionMethod)
                        obj.put("UID", findViewById<EditText>(R.id.npet_uid).text)
                        obj.put("CNO", findViewById<EditText>(R.id.npet_mobile).text)
                        obj.put("BIN", bankIin)
                        obj.put("BNM", bankName3)
                        obj.put("AMT", amount3)
                        obj.put("TMD", "31")
                        obj.put("LAT", AppSettings.getLatitude())
                        obj.put("LNG", AppSettings.getLongitude())
                        // Looks up the id at the same position as the selected KYC label, using
                        // the index pairing set up in onCreate.
                        obj.put("KYCTYP", kycTypeIds[kycTypeSpinner!!.selectedItemPosition])
                        obj.put("RDCI", capturedData.trim().toString())
                    } catch (ae: Exception) {
                        showAlert(this@NPAeps, "Failed to parse JSON data :${ae.message}", R.drawable.nperror)
                        ae.printStackTrace()
                    }

                    val d = obj.toString()
                    val encodeData = base64Encode(d)
                    val methodParam: String = "&Method=" + transactionMethod
                    postTransaction(methodParam, encodeData!!)
                }
                show()
            }
        }

        // Puts the form back at its first step. Add Money is shown, Confirm is hidden, the bank
        // panel collapses, the fields and capture are cleared, both consents are checked again and
        // bankIin goes to 0. Selecting position 0 on the type spinner can also trigger
        // applyTransactionType for cash withdraw, which clears the capture a second time.
        findViewById<Button>(R.id.buttonReset).setOnClickListener {
            transactionMethod = "2"
            amountEditText.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName3 = ""
            bankIin = 0
            amount3 = 0
            capturedData = ""
            secondaryCapturedData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            resetPending = true
        }

        // Each shortcut only writes a fixed amount string into the field. amount3 is read from
        // that text when Confirm is pressed.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._500))
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._1500))
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._1000))
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._2000))
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._3000))
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            amountEditText.setText(resources.getString(R.string._5000))
        }
        // The bank list is fetched once each time the activity is created. banks fills in the
        // background, so Add Money shows an error until the reply has arrived.
        fetchBankList("Method=1", "")
        // First step of the flow. After the same UID and mobile checks as Confirm, it opens the
        // bank panel, shows Confirm in place of Add Money and selects cash withdraw. If the bank
        // panel is already visible, it does nothing further.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {

            if (findViewById<EditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showAlert(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.npet_mobile).text.toString().isEmpty() || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                showAlert(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }


            if (banks.size == 0) {
                showAlert(this, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                return@setOnClickListener
            }
            try {
                if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE) {
                    if (banks.size > 0) {
                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                        findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                        findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                        // The spinner listener does not fire when the selection stays the same.
                        // Checking the position right after setSelection makes sure the
                        // cash-withdraw label, amount field and method are set either way.
                        findViewById<Spinner>(R.id.sp_trntype).setSelection(cashWithdrawType)
                        if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                            findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                            amountEditText.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
                            transactionMethod = "2"
                        }
                        resetPending = false
                    }
                }
            } catch (ae: Exception) {
                ae.printStackTrace()
            }
        }
    }


    /**
     * A successful result is routed by its request code, and one without data is ignored. A failed
     * result shows an alert for the step that failed. A failure on fingerprintRequestCode is
     * reported as a discovery failure because that step only fetches device info. A failed result
     * with any other code gets a general message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == rdInfoRequestCode) {
                if (data != null) {
                    handleCustomerCaptureResult(data)
                }
            } else if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    // The device-info reply starts the capture. Its result returns as
                    // rdInfoRequestCode and ends in handleCustomerCaptureResult.
                    handleRdServiceResult(data, rdInfoRequestCode)
                }
            } else if (requestCode == captureRequestCode) {
                if (data != null) {
                    handleFingerprintResult(data)
                }
            } else if (requestCode == discoveryRequestCode) {
                if (data != null) {
                    // Same two-step route as above, but the capture returns as captureRequestCode
                    // and fills secondaryCapturedData.
                    handleRdServiceResult(data, captureRequestCode)
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    handleFaceCaptureResult(data)
                }
            }
        } else if (requestCode == rdInfoRequestCode) {
            showAlert(this, "Fingerprint capture failed! , please try again", R.drawable.nperror)
        } else if (requestCode == fingerprintRequestCode) {
            showAlert(this, "Service Discovery Failed! , please try again", R.drawable.nperror)
        } else if (requestCode == captureRequestCode) {
            showAlert(this, "Fingerprint capture failed! , please try again", R.drawable.nperror)
        } else if (requestCode == discoveryRequestCode) {
            showAlert(this, "Service Discovery Failed! , please try again", R.drawable.nperror)
        } else if (requestCode == faceRequestCode) {
            showAlert(this, "Face capture failed! , please try again", R.drawable.nperror)
        } else {
            showAlert(this, "Something went wrong! , please try again", R.drawable.nperror)
        }
    }

    /**
     * With an active session and a non-empty service type, the server session is closed first, and
     * the screen leaves only when that reply arrives. Otherwise it goes straight to the home page
     * with a slide animation and finishes.
     */
    override fun onBackPressed() {
        if (AppSettings.isSessionActive() && AppSettings.getServiceType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callSoapService(
                srequest = "<REQTYPE>NPWASC</REQTYPE>",
                methodName = "NPWA_SessionClose",
                Pagenm = "AppService.asmx",
                context = this,
                webCallback = object : JsonCallback {
                    override fun onJsonResult(response: JSONObject) {
                        super.onJsonResult(response)
                        navigateHome()
                    }
                }
            )
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }

    }

    /**
     * The isShowing check turns a second call into a no-op. It must follow at least one
     * showProgressDialog call, because progressDialog is lateinit.
     */
    override fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Builds the face-capture request with purpose "auth". For example,
     * buildPidOptions("12345678", "P") puts "12345678" into the txnId param inside CustOpts.
     */
    fun buildPidOptions(txnId: String, buildType: String): String {
        return buildPidOptionsXml(txnId, "auth", getSessionKeyHash(), buildType)
    }

    private fun buildPidOptionsXml(
        txnId: String,
        purpose: String,
        sessionKey: String,
        buildType: String,
    ): String {
        // The txnId and purpose arguments go into CustOpts; the rest of the XML is fixed text.
        return "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" " +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" />" +
                "<CustOpts>" +
                "<Param name=\"txnId\" value=\"" + txnId + "\"/>" +
                "<Param name=\"purpose\" value=\"" + purpose + "\"/>" +
                "<Param name=\"language\" value=\"en\"/>" +
                "</CustOpts>" +
                "</PidOptions>"
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which breaks lines every 76 output characters
     * and adds a trailing newline. Those line breaks therefore travel in the CData value. For
     * example, "{}" encodes to "e30=" plus a newline.
     */
    fun base64Encode(payload: String): String? {
        val bytes = payload.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * Asks the SOAP service for the stored record of one transaction id. The reply goes to
     * showTransactionReceipt, which turns it into a printed receipt.
     */
    private fun fetchTransactionRecord(trnId: String) {
        callSoapService(
            srequest = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$trnId</TID>",
            methodName = "NPWA_AEPSTrnRecData",
            Pagenm = "AppService.asmx",
            context = this,
            webCallback = object : JsonCallback {
                override fun onJsonResult(response: JSONObject) {
                    super.onJsonResult(response)
                    showTransactionReceipt(response)
                }
            }
        )
    }

    /**
     * Stores the PID_DATA XML from the second capture route, HTML-encoded so that characters such
     * as < and & become entities. An empty value leaves secondaryCapturedData empty and shows an
     * error. Without extras, nothing happens.
     */
    private fun handleFingerprintResult(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            secondaryCapturedData = extras.getString("PID_DATA", "")
            if (secondaryCapturedData == "" || secondaryCapturedData.isEmpty()) {
                showAlert(this, "Empty data capture , please try again", R.drawable.nperror)
            } else {
                secondaryCapturedData = TextUtils.htmlEncode(secondaryCapturedData)
                showAlert(this, "Customer Finger Print Data Access Successfully.", R.drawable.npsuccess)
            }
        }
    }

    /**
     * Handles the main fingerprint result. PID_DATA is HTML-encoded before it is kept, so the XML
     * travels as escaped text in the RDCI JSON field; for example, <Resp becomes &lt;Resp. The
     * button turns green only here and in the face handler, which marks a capture Confirm will
     * accept.
     */
    private fun handleCustomerCaptureResult(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            capturedData = extras.getString("PID_DATA", "")
            if (capturedData == "" || capturedData.isEmpty()) {
                showAlert(this, "Empty data capture , please try again", R.drawable.nperror)
            } else {
                capturedData = TextUtils.htmlEncode(capturedData)
                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                showAlert(this, "Customer Finger Print Data Access Successfully.", R.drawable.npsuccess)
            }
        }
    }

    /**
     * The raw response is parsed before it is encoded, because the parser needs the XML unchanged.
     * ResponseParser.parse returns a nullable pair. A first value of "0" keeps the encoded
     * response. Any other code shows the second value as an error, and both that case and a null
     * parse clear capturedData so Confirm will refuse to send.
     */
    private fun handleFaceCaptureResult(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            capturedData = ""
            capturedData = extras.getString("response", "")
            if (capturedData.isEmpty()) {
                showAlert(this, "Empty data capture , please try again", R.drawable.nperror)
                return
            }
            val info = ResponseParser.parse(capturedData)
            if (info != null) {
                val code = info.first
                val message = info.second
                if ("0" == code) {
                    capturedData = TextUtils.htmlEncode(capturedData)
                    findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                    showAlert(this, "Customer Face Data Access Successfully.", R.drawable.npsuccess)
                } else {
                    capturedData = ""
                    showAlert(this, message, R.drawable.nperror)
                }
            } else {
                capturedData = ""
                showAlert(this, "Failed to parse XML Data", R.drawable.nperror)
            }
        }
    }

    /**
     * Takes the device-info reply from a capture app and, if the device is ready, starts the real
     * capture with fixed PID options. The device's additional_info block is passed along inside
     * CustOpts. requestCode decides which handler receives the capture result.
     */
    private fun handleRdServiceResult(data: Intent, requestCode: Int) {
        val extras = data.extras
        if (extras != null) {
            val message = extras.getString("RD_SERVICE_INFO", "")
            if (message != null) {
                // Any occurrence of NOTREADY in RD_SERVICE_INFO stops the capture here.
                if (message.contains("NOTREADY")) {
                    showAlert(this, getString(R.string.nprdservicestatus), R.drawable.nperror)
                } else {
                    val serviceInfo = extras.getString("RD_SERVICE_INFO", "")
                    if (serviceInfo == null || serviceInfo == "" || serviceInfo.isEmpty()) {
                        showAlert(this, getString(R.string.nprdservicestatusother), R.drawable.nperror)
                    } else {
                        try {
                            // The CAPTURE intent goes to the same package as the INFO request, so
                            // rdServicePackage must still hold the chosen device.
                            val myIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            myIntent.setPackage(rdServicePackage)
                            var ADDITIONALINFO = ""
                            try {
                                val deviceInfo = extras.getString("DEVICE_INFO", "")
                                if (deviceInfo.contains("<additional_info>")) {
                                    // keep the whole device info if the tag content can't be cut out
                                    ADDITIONALINFO = deviceInfo
                                    // The +17 skips the opening tag, which is 17 characters long.
                                    // For a DEVICE_INFO containing "<additional_info><Param
                                    // a/></additional_info>", the two substrings leave "<Param
                                    // a/>". If the closing tag is missing, the second substring
                                    // throws, and ADDITIONALINFO keeps everything after the
                                    // opening tag.
                                    ADDITIONALINFO = ADDITIONALINFO.substring(ADDITIONALINFO.indexOf("<additional_info>") + 17)
                                    ADDITIONALINFO = ADDITIONALINFO.substring(0, ADDITIONALINFO.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Only the CustOpts content changes between captures: it is the
                            // additional_info text, or empty when DEVICE_INFO has no such tag.
                            myIntent.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                                        "<CustOpts>" +
                                        ADDITIONALINFO +
                                        "</CustOpts></PidOptions>"
                            )
                            startActivityForResult(Intent.createChooser(myIntent, "Select app for fingerprint capture"), requestCode)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // A reply without extras only shows a short toast, and no capture starts.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }




    /**
     * Applies the settings for a type-spinner position: the label, amount visibility,
     * transactionMethod, and a cleared capture with the button back to plain, since a capture
     * belongs to one transaction. Cash withdraw keeps the amount text. Balance enquiry and mini
     * statement hide the amount field and clear it.
     */
    private fun applyTransactionType(position: Int) {
        if (position == cashWithdrawType) {
            findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
            amountEditText.visibility = View.VISIBLE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "2"
            capturedData = ""
            secondaryCapturedData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == balanceEnquiryType) {
            findViewById<TextView>(R.id.txnaction).text = "Balance Enquiry"
            amountEditText.visibility = View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "3"
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            capturedData = ""
            secondaryCapturedData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            amountEditText.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == miniStatementType) {
            findViewById<TextView>(R.id.txnaction).text = "Mini Statement"
            amountEditText.visibility = View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "4"
            capturedData = ""
            secondaryCapturedData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            amountEditText.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == 0) {
            transactionMethod = "2"
            amountEditText.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName3 = ""
            bankIin = 0
            amount3 = 0
            capturedData = ""
            secondaryCapturedData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).requestFocus()
        }
    }

    /**
     * Posts to AEPS1Service.ashx with the method in the query and accountNumber as the raw body;
     * onCreate passes "Method=1" and an empty body. A JSON-array reply becomes BankEntry items
     * (IIN read as a long, plus BankName) appended to banks. The adapter is set only when banks is
     * non-empty. Any other reply text is shown as an error, and the progress dialog is dismissed
     * on every path.
     */
    private fun fetchBankList(method: String, accountNumber: String) {
        showProgressDialog(this@NPAeps)
        val url = AppSettings.getBaseUrl() + "AEPS1Service.ashx?$method"
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(accountNumber)
        request.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showAlert(this@NPAeps, anError.toString(), R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                // A leading "[" marks a bank array; anything else is treated as a text message.
                // For example, [{"IIN":123,"BankName":"X"}] adds one entry with iin 123.
                if (response.startsWith("[")) {
                    val jsonArray = JSONArray(response)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val bank = BankEntry()
                        bank.iin = jsonObject.getLong("IIN")
                        bank.bankName = jsonObject.getString("BankName")
                        banks.add(bank)
                    }
                    if (banks.size > 0) {
                        bankAdapter = BankListAdapter(this@NPAeps, R.layout.np_listview_raw, banks)
                        findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)
                    }
                } else {
                    showAlert(this@NPAeps, response, R.drawable.nperror)
                }
                dismissProgressDialog()
            }
        })
    }

    /**
     * Posts CData to the WH form of the base URL and handles the reply. A base ending in
     * "/NPWAPI/" with description "&Method=2" gives ".../NPWAPIWH/AEPS1Service.ashx?&Method=2".
     * Each branch of onResponse clears the capture and resets the button, so the next transaction
     * needs a new capture. onError only dismisses the dialog and shows the error detail.
     */
    private fun postTransaction(description: String, requestData: String) {
        showProgressDialog(this@NPAeps)

        val url = AppSettings.getBaseUrl().replace("/NPWAPI/", "/NPWAPIWH/") + "AEPS1Service.ashx?$description"

        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addBodyParameter("CData", requestData)
        request.setContentType("application/text")

        request.build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgressDialog()
                    showAlert(this@NPAeps, "Anerror" + anError.getErrorDetail(), R.drawable.nperror)
                }

                override fun onResponse(response: String) {

                    // Replies starting with "{" are parsed as JSON. Anything else is shown word
                    // for word in the last branch.
                    if (response.startsWith("{")) {

                        dismissProgressDialog()

                        val jsonObject = JSONObject(response)

                        // A Success key takes this branch even when it holds JSON null.
                        if (jsonObject.has("Success")) {

                            // run allows the mini-statement path to leave early with return@run.
                            // The capture clearing placed after the block still runs in that case.
                            run {

                                // For mini statement, a Success value starting with "<" is an HTML
                                // statement. It is printed and the form is reset at once, with no
                                // dialog.
                                if (transactionMethod == "4") {

                                    if (jsonObject.getString("Success").startsWith("<")) {
                                        val printData = jsonObject.getString("Success")
                                        loadHtmlForPrint(printData)

                                        transactionMethod = "2"
                                        amountEditText.setText("")
                                        findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).setText("")
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")

                                        bankName3 = ""
                                        bankIin = 0
                                        amount3 = 0

                                        capturedData = ""
                                        secondaryCapturedData = ""

                                        findViewById<TextView>(R.id.buttoncustcap).background =
                                            ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                            )

                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)

                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE

                                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                                        onResetCompleted(true)
                                        return@run

                                    }
                                }

                                // getString returns the text "null" when the key holds JSON null,
                                // which is why this compares strings. A real message opens a
                                // dialog asking whether to fetch a receipt.
                                val successMessage = jsonObject.getString("Success")

                                if (successMessage != "null") {

                                    InfoDialog(this@NPAeps).apply {

                                        setTitle(
                                            AppSettings.getAppTitle()
                                        )

                                        setMessage("$successMessage\n" + " DO you want receipt ?")

                                        setBackgroundColor(
                                            R.color.dialogSuccessBackgroundColor
                                        )

                                        setIcon(
                                            R.drawable.succes,
                                            R.color.white
                                        )

                                        setCancelable(true)

                                        setPositiveButtonText(
                                            getString(R.string.dialog_yes_button)
                                        )

                                        setNegativeButtonText(
                                            getString(R.string.dialog_no_button)
                                        )

                                        setNegativeButtonBackgroundColor(
                                            R.color.dialogInfoBackgroundColor
                                        )

                                        setPositiveButtonBackgroundColor(
                                            R.color.dialogInfoBackgroundColor
                                        )

                                        setPositiveButtonTextColor(
                                            R.color.white
                                        )

                                        setNegativeButtonTextColor(
                                            R.color.white
                                        )

                                        // Yes fetches the receipt when the reply has a TrnID. Only
                                        // for cash withdraw does it also reset the form; after a
                                        // balance enquiry or a non-HTML mini statement, the fields
                                        // stay as they are.
                                        setPositiveButtonClick {

                                            // Fetch transaction record if available
                                            if (jsonObject.has("TrnID")) {
                                                val transactionId = jsonObject.getString("TrnID")
                                                fetchTransactionRecord(transactionId)
                                            }

                                            // Reset cash withdraw flow
                                            if (transactionMethod == "2") {
                                                transactionMethod = "2"
                                                amountEditText.setText("")
                                                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)

                                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE

                                                findViewById<EditText>(R.id.npet_uid).setText("")
                                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")

                                                bankName3 = ""
                                                bankIin = 0
                                                amount3 = 0

                                                capturedData = ""
                                                secondaryCapturedData = ""
                                                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)

                                                findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                                findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true

                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                                onResetCompleted(true)
                                            }
                                        }

                                        // No closes the dialog and leaves the form untouched.
                                        setNegativeButtonClick {
                                        }

                                        show()
                                    }
                                } else if (jsonObject.has("Error") && jsonObject.getString("Error") != "null") {

                                    InfoDialog(this@NPAeps).apply {

                                        setTitle(
                                            AppSettings.getAppTitle()
                                        )

                                        setMessage(jsonObject.getString("Error"))

                                        setBackgroundColor(
                                            R.color.dialogErrorBackgroundColor
                                        )

                                        setIcon(
                                            R.drawable.ic_dialog_error,
                                            R.color.white
                                        )

                                        setCancelable(true)

                                        setPositiveButtonText(
                                            getString(R.string.dialog_ok_button)
                                        )

                                        setPositiveButtonBackgroundColor(
                                            R.color.dialogErrorBackgroundColor
                                        )

                                        setPositiveButtonTextColor(
                                            R.color.white
                                        )

                                        setPositiveButtonClick {
                                        }

                                        show()
                                    }
                                }
                            }

                            // Runs after every Success reply, including the mini-statement early
                            // exit, so the same capture cannot be sent twice.
                            capturedData = ""
                            secondaryCapturedData = ""
                            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                        } else if (jsonObject.has("Error")) {
                            // ERROR MESSAGE HANDLING
                            capturedData = ""
                            secondaryCapturedData = ""
                            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)

                            val errorMessage = jsonObject.getString("Error")

                            // An Error holding JSON null arrives as "null"; the capture is cleared
                            // but no dialog appears.
                            if (errorMessage != "null") {

                                InfoDialog(this@NPAeps).apply {

                                    setTitle(
                                        AppSettings.getAppTitle()
                                    )

                                    setMessage(errorMessage)

                                    setBackgroundColor(
                                        R.color.dialogErrorBackgroundColor
                                    )

                                    setIcon(
                                        R.drawable.ic_dialog_error,
                                        R.color.white
                                    )

                                    setCancelable(true)

                                    setPositiveButtonText(
                                        getString(R.string.dialog_ok_button)
                                    )

                                    setPositiveButtonBackgroundColor(
                                        R.color.dialogErrorBackgroundColor
                                    )

                                    setPositiveButtonTextColor(
                                        R.color.white
                                    )

                                    setPositiveButtonClick {
                                    }

                                    show()
                                }
                            }
                        } else {
                            capturedData = ""
                            secondaryCapturedData = ""
                            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)

                            // A JSON object with neither key is shown as text with its braces
                            // removed. For example, {"Msg":"x"} is shown as "Msg":"x".
                            val plainMessage = response.replace("{", "").replace("}", "")

                            InfoDialog(this@NPAeps).apply {

                                setTitle(
                                    AppSettings.getAppTitle()
                                )

                                setMessage(plainMessage)

                                setBackgroundColor(
                                    R.color.dialogInfoBackgroundColor
                                )

                                setIcon(
                                    R.drawable.ic_dialog_info,
                                    R.color.white
                                )

                                setCancelable(true)

                                setPositiveButtonText(
                                    getString(R.string.dialog_ok_button)
                                )

                                setPositiveButtonBackgroundColor(
                                    R.color.dialogInfoBackgroundColor
                                )

                                setPositiveButtonTextColor(
                                    R.color.white
                                )

                                setPositiveButtonClick {
                                }

                                show()
                            }
                        }
                    } else {
                        // A non-JSON reply is shown as it is, and the capture is cleared just as
                        // in the JSON branches.
                        dismissProgressDialog()
                        capturedData = ""
                        secondaryCapturedData = ""
                        findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)


                        InfoDialog(this@NPAeps).apply {

                            setTitle(
                                AppSettings.getAppTitle()
                            )

                            setMessage(response)

                            setBackgroundColor(
                                R.color.dialogInfoBackgroundColor
                            )

                            setIcon(
                                R.drawable.ic_dialog_info,
                                R.color.white
                            )

                            setCancelable(true)

                            setPositiveButtonText(
                                getString(R.string.dialog_ok_button)
                            )

                            setPositiveButtonBackgroundColor(
                                R.color.dialogInfoBackgroundColor
                            )

                            setPositiveButtonTextColor(
                                R.color.white
                            )

                            setPositiveButtonClick {
                            }

                            show()
                        }
                    }
                }
            })
    }


    /**
     * STCODE 0 with an object in STMSG means a record was found. The total is AMT plus CCF as
     * doubles: "100" and "5.50" give 105.5, shown as "105.5", while "100" and "5" give "105.0". A
     * text STMSG or a non-zero STCODE is shown as an error. A missing key or a non-numeric amount
     * throws and is only logged, so no receipt appears.
     */
    private fun showTransactionReceipt(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                if (response.get("STMSG") is JSONObject) {
                    val transaction = response.getJSONObject("STMSG")
                    val amount = transaction.getString("AMT").toDouble()
                    val convenienceFee = transaction.getString("CCF").toDouble()
                    val totalAmount = amount + convenienceFee

                    // The transaction ID row joins TRNID and ARNO as "TRNID | ARNO". The other
                    // values are trimmed and passed through unchanged.
                    loadTransactionReceipt(
                        member = transaction.getString("FRNM").trim().toString(),
                        transactionIdAndRef = transaction.getString("TRNID").trim().toString() + " | " + transaction.getString("ARNO").trim().toString(),
                        transactionType = transaction.getString("TRNTYP").trim().toString(),
                        transactionDate = transaction.getString("TRNDATE").trim().toString(),
                        bankName = transaction.getString("BKNM").trim().toString(),
                        customerNo = transaction.getString("CMOBNO").trim().toString(),
                        aadhaarNo = transaction.getString("UIDVID").trim().toString(),
                        bankRefNo = transaction.getString("BRNO").trim().toString(),
                        status = transaction.getString("STATUS").trim().toString(),
                        amount = transaction.getString("AMT").trim().toString(),
                        convenienceFee = transaction.getString("CCF").trim().toString(),
                        totalAmount = totalAmount.toString(),
                        availableBalance = transaction.getString("ABL").trim().toString()
                    )
                } else {
                    showAlert(this, response.getString("STMSG"), R.drawable.nperror)
                }
            } else {
                showAlert(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ae: Exception) {
            ae.printStackTrace()
        }
    }

    fun onResetCompleted(success: Boolean) {

    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(text: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        return Base64.encodeToString(digest.digest(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun generateTxnId(): String {
        // nextInt(90000000) gives 0 to 89999999, and adding 10000000 shifts that to 10000000 to
        // 99999999. The result always has exactly 8 digits. The generator is seeded from nanoTime
        // on each call.
        val random = Random(System.nanoTime())
        val randomNumber = random.nextInt(90000000) + 10000000 // 8-digit number
        return randomNumber.toString()
    }

    /**
     * Hashes a fixed string, so every call returns the same value. If the digest algorithm is
     * missing, the error comes out as an unchecked RuntimeException.
     */
    fun getSessionKeyHash(): String {
        return try {
            sha256Base64("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Opens the home page and finishes this activity. Service type "6" is cleared and sent as
     * empty. For any other type, statusMessage is sent as "msg", and the service type is cleared
     * only when the screen was opened with isBack.
     */
    private fun navigateHome() {
        if (AppSettings.getServiceType() == "6") {
            val intent = Intent(this, NPHomePage::class.java)
            AppSettings.setServiceType("")
            intent.putExtra("Sertype", "")
            startActivity(intent)
        } else {
            val intent = Intent(this, NPHomePage::class.java)
            intent.putExtra("msg", statusMessage)
            if (isBackNavigation) {
                AppSettings.setServiceType("")
                intent.putExtra("Sertype", "")
            } else {
                intent.putExtra("Sertype", AppSettings.getServiceType())
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * Shows consentText in a dialog without a title, using the NPDialogAnimation style. It only
     * displays the text and leaves the checkbox state as the click set it.
     */
    private fun showConsentDialog(consentText: String) {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_aeconstdialog)
        dialog.findViewById<TextView>(R.id.txt_edtagentconst).text = consentText
        dialog.show()
    }

    /**
     * Hands the loaded page to the system print service as a job named "Document" with default
     * attributes. The print manager is looked up only on KitKat and later, and the page adapter is
     * created only on Lollipop and later.
     */
    private fun printWebView(webView: WebView) {
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getSystemService(PRINT_SERVICE) as PrintManager
        else null
        val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.createPrintDocumentAdapter("Document")
        else null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Wraps the server's HTML in a page with fixed styles and prints it once loading ends. The
     * WebView is never added to the layout; it exists only to render the page for printing.
     */
    private fun loadHtmlForPrint(htmlContent: String) {
        val htmlView = WebView(this@NPAeps)
        htmlView.webViewClient = object : WebViewClient() {
            // Returning false lets any link load inside this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

            // Printing waits for onPageFinished so that the print adapter gets the fully loaded
            // page.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }
        }
        val html = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title></title>" +
                "<style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n }\n" +
                "</style>" +
                "<script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "$htmlContent" +
                "</body>\n" +
                "</html>"
        htmlView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    private fun loadTransactionReceipt(
        member: String,
        transactionIdAndRef: String,
        transactionType: String,
        transactionDate: String,
        bankName: String,
        customerNo: String,
        aadhaarNo: String,
        bankRefNo: String,
        status: String,
        amount: String,
        convenienceFee: String,
        totalAmount: String,
        availableBalance: String,
    ) {
        val htmlView = WebView(this@NPAeps)
        htmlView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }
        }
        // Separator row placed after every data row of the receipt.
        val tableRow = "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"

        val html = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title>AEPS</title>" +
                "<style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\"><table >" +
                "<tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td>" +
                "</tr></table></td></tr>" +
                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">$member</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">$transactionIdAndRef</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnType\">$transactionType</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">$transactionDate</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">$bankName</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">$customerNo</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">$aadhaarNo</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$bankRefNo</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$availableBalance</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">$status</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">$amount</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$convenienceFee</td></tr>" +
                tableRow +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">$totalAmount</td></tr>" +
                tableRow +
                "</table></td></tr>" +
                "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        htmlView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }
}
