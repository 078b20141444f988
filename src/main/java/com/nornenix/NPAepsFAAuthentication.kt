/*
 * Runs an agent's Aadhaar-biometric two-factor step: an RD service app captures a fingerprint or a
 * face, and the captured PID block is posted to a backend handler. onCreate reads the Aadhaar
 * number, mobile number and Method code from the launching intent, then fills two spinners. The
 * KYC spinner chooses fingerprint (position 0) or face, and the device spinner chooses which RD
 * service package to address. Fingerprint runs discovery, capture and confirm; face runs capture,
 * parse and confirm; both end in sendAuthRequest, which posts Base64-encoded JSON and shows the
 * reply. The shared fields pidData, method, servicePackage and kycTypeIds carry state between
 * these asynchronous steps.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppSettings
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.interface_.JsonCallback

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

import org.json.JSONObject

/**
 * Extends MainActivity and overrides its showProgressDialog and dismissProgressDialog, so the wait
 * dialog used by sendAuthRequest is the one this class creates and holds.
 */
class NPAepsFAAuthentication : MainActivity() {

    /**
     * Views already found by findCachedView, keyed by view id.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks a view up once through findViewById and caches it. A null result is not stored, so a
     * later call for the same id searches the layout again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so the
     * three values must stay distinct from one another.
     */
    private var faceRequestCode = 100
    var serviceSpinner: Spinner? = null
        private set
    /**
     * Package of the RD service app chosen in the device spinner. It is set only by that spinner's
     * listener and targets both the discovery intent and the fingerprint capture intent.
     */
    var servicePackage = ""
    lateinit var spNPKYCType: Spinner
    private val discoveryRequestCode = 7006
    private val fingerprintRequestCode = 7000
    /**
     * Assigned only inside showProgressDialog, so that method must run before
     * dismissProgressDialog reads this property.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    /**
     * Holds the capture result, later replaced by its HTML-escaped form. The submit methods and
     * the Method "11" resend all read it, so it must still hold the confirmed capture when a
     * dialog button fires.
     */
    var pidData = ""
        private set
    var aadhaarNo: String = ""
        private set
    var mobileNo: String = ""
        private set
    /**
     * Method code from the intent. It goes into both the JSON body and the query string, and it is
     * rewritten to "11" after a successful reply for any other code.
     */
    var method: String = ""

    /**
     * Display names for the device spinner. kycTypeIds is indexed by the KYC spinner position, so
     * npkyctypeoption and npkyctypeid must list their entries in the same order.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    private var kycTypeIds: ArrayList<String> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK that arrives with null data is dropped without any message. Every other
        // result code shows an alert chosen by the request code.
        if (resultCode == Activity.RESULT_OK) {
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
                    if (data != null) handleFaceResult(data)
                }
            }
        } else {
            when (requestCode) {
                fingerprintRequestCode -> showAlert(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )

                discoveryRequestCode -> showAlert(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )

                faceRequestCode -> showAlert(
                    this,
                    "Face capture failed! , please try again",
                    R.drawable.nperror
                )

                else -> showAlert(
                    this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    override fun onBackPressed() {
        // With an active login and a service type, the session is closed on the server first and
        // the screen finishes only from that callback. Otherwise the user returns straight to the
        // home page.
        if (AppSettings.isLoggedIn() && AppSettings.serviceType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose",
                "AppService.asmx", this, object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        completeAuthentication()
                    }
                })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this@NPAepsFAAuthentication, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }

    }

    /**
     * Service type "6" finishes without setting a result. Every other type hands back RESULT_OK
     * with statusMessage and the service type to the activity that started this one.
     */
    private fun completeAuthentication() {
        if (AppSettings.serviceType() == "6") {
            finish()
        } else {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("msg", statusMessage)
                    putExtra("Sertype", AppSettings.serviceType())
                }
            )
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsfaauthentication)

        // Color.parseColor throws for a string it cannot parse, and the action bar is asserted
        // non-null, so the settings and the theme must both supply valid values.
        val color = Color.parseColor(AppSettings.primaryColor())
        val colorDrawable = ColorDrawable(color)
        val actionBar = this@NPAepsFAAuthentication.getSupportActionBar()!!
        actionBar.setBackgroundDrawable(colorDrawable)

        val et_np_Mob = findViewById<TextView>(R.id.npet_mobile)
        val et_np_AANO = findViewById<TextView>(R.id.npet_uid)
        val btn_np_Confirm = findViewById<Button>(R.id.buttonConfirm)

        serviceSpinner = findViewById(R.id.npserviceOption)
        spNPKYCType = findViewById<Spinner>(R.id.sp_np_kyc_type)

        // getStringExtra returns null for a missing key, and toString turns that into the text
        // "null", so these three fields are never Kotlin null.
        aadhaarNo = intent.getStringExtra("AANO").toString()
        mobileNo = intent.getStringExtra("Mob").toString()
        method = intent.getStringExtra("Method").toString()


        // Codes "10" and "11" only add an informational alert here; method is read again when the
        // request is built and when the reply arrives.
        if (method == "10") {
            showAlert(
                this@NPAepsFAAuthentication,
                "Agent 2FA Registration is pending",
                R.drawable.ic_dialog_info
            )
        }

        if (method == "11") {
            showAlert(
                this@NPAepsFAAuthentication,
                "Agent 2FA Authentication is pending",
                R.drawable.ic_dialog_info
            )
        }

        spNPKYCType.visibility = View.VISIBLE
        et_np_AANO.text = aadhaarNo
        et_np_Mob.text = mobileNo

        val servicePackageMap = HashMap<String, String>()


        val rdServiceType = resources.getStringArray(R.array.NPRDserviceType)

        val rdServicePackage = resources.getStringArray(R.array.NPRDservicePackage)

        val kycType = resources.getStringArray(R.array.npkyctypeoption)

        val kycOption = kycType.toList()

        val kycTypeOptions: ArrayList<String> = ArrayList(kycOption)

        val typeId = resources.getStringArray(R.array.npkyctypeid)

        val id = typeId.toList()

        kycTypeIds = ArrayList(id)

        val typeOptions = rdServiceType.toList()
        serviceTypes = ArrayList(typeOptions)

        // Pairs each device display name with its package by index, so NPRDserviceType and
        // NPRDservicePackage must line up. A package array shorter than the type array makes this
        // loop throw.
        for (i in rdServiceType.indices) {
            servicePackageMap[rdServiceType[i]] = rdServicePackage[i]
        }

        val npRDServiceSpinnerAdapter =
            StatusSpinnerAdapter(
                this@NPAepsFAAuthentication,
                R.layout.np_listview_raw,
                R.id.desc,
                serviceTypes
            )

        serviceSpinner!!.adapter = npRDServiceSpinnerAdapter

        // Restores the last saved package by comparing the stored string with every package and
        // selecting the matching index. For example, a saved value equal to rdServicePackage[2]
        // selects position 2. Only the spinner moves here; servicePackage is filled in by the
        // listener below.
        for (i in rdServicePackage.indices) {
            if (getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "").equals(rdServicePackage[i].toString())) {
                serviceSpinner!!.setSelection(i)
            }
        }

        val kycTypeSpinnerAdapter =  StatusSpinnerAdapter(
            this@NPAepsFAAuthentication,
            R.layout.np_listview_raw,
            R.id.desc,
            kycTypeOptions
        )

        spNPKYCType.adapter = kycTypeSpinnerAdapter
        spNPKYCType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // KYC position 0 is the fingerprint path, which needs a device choice, so the
                // device spinner is visible only then. Every other position uses face capture with
                // a fixed package.
                if (position == 0){
                    serviceSpinner!!.visibility = View.VISIBLE
                }else {
                    serviceSpinner!!.visibility = View.GONE
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        serviceSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 acts as the unselected prompt, so it neither sets servicePackage nor
                // saves it. For a real choice, the display name is mapped back to its package
                // through servicePackageMap.
                if (position > 0) {
                    val selectedItem = serviceSpinner!!.selectedItem.toString()
                    val selectedServicePackage = servicePackageMap[selectedItem]
                    this@NPAepsFAAuthentication.servicePackage = selectedServicePackage!!

                    // getPreferences uses a file named after this activity, so the saved device is
                    // remembered for this screen only. apply() writes in the background.
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.np_selectedservies),servicePackage)
                        apply()
                    }
                }
            }


            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        btn_np_Confirm.setOnClickListener { onConfirmClicked(it) }
    }

    /**
     * Validates the inputs and starts the first external step: discovery for fingerprint, or
     * capture for face. The mobile number must be exactly 10 characters long; its content is not
     * checked further.
     */
    private fun onConfirmClicked(view: View?) {
        if (aadhaarNo.isEmpty()) {
            showAlert(
                this, this@NPAepsFAAuthentication.resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
           findViewById<EditText>(R.id.npet_uid).requestFocus()
            return
        } else if (mobileNo.length == 10) {
            try {
                // The fingerprint path also needs a device choice beyond position 0, because
                // servicePackage is set only for such a choice.
                if (spNPKYCType.selectedItemPosition == 0) {
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        showAlert(
                            this@NPAepsFAAuthentication,
                            "Please Select Device Type",
                            R.drawable.nperror
                        )
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    } else {
                        // service discovery start
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        // The INFO intent is bound to the chosen package. Its answer returns with
                        // discoveryRequestCode and continues in handleRdServiceInfo.
                        intent.setPackage(servicePackage)
                        startActivityForResult(
                            Intent.createChooser(intent, "Select app for fingerprint capture"),
                            discoveryRequestCode
                        )
                    }
                } else {
                    // start face rdservice
                    val faceIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    // The face request uses buildPidOptions, with a new txnId for each press.
                    faceIntent.setPackage("in.gov.uidai.facerd")
                    // The options go out under the extra key "request", and handleFaceResult reads
                    // the face app's answer from "response".
                    faceIntent.putExtra(
                        "request", buildPidOptions(
                            generateTxnId(), "P"
                        )
                    )
                    startActivityForResult(
                        Intent.createChooser(
                            faceIntent, "Select app for fingerprint capture"
                        ), faceRequestCode
                    )
                }
            } catch (e: Exception) {
                // Any exception while building or launching the intents is only printed to the
                // log; no alert is shown.
                e.printStackTrace()
            }

        } else {
            showAlert(
                this@NPAepsFAAuthentication,
                this@NPAepsFAAuthentication.resources.getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            return
        }
    }

    /**
     * Takes PID_DATA from the capture result, rejects an empty string, escapes it and asks for
     * confirmation. Only the dialog's positive button submits the capture.
     */
    private fun handleFingerprintResult(data: Intent) {
        val b = data.extras
        if (b != null) {
            pidData = b.getString("PID_DATA", "")
            if (pidData == "" || pidData.isEmpty()) showAlert(
                this@NPAepsFAAuthentication,
                "Empty data capture , please try again", R.drawable.nperror
            )
            else {
                var alert_message = ""
                try {
                    alert_message = "Please Confirm Authentication \n" +
                            "                AadhaarNo : $aadhaarNo\n" +
                            "                MobileNo : $mobileNo\n" +
                            "                 "

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showAlert(
                        this@NPAepsFAAuthentication,
                        this@NPAepsFAAuthentication.resources.getString(R.string.nperror_occured),
                        R.drawable.nperror
                    )
                }
                // Escaping happens once, after the empty check. pidData therefore keeps the
                // escaped form for this submit and for any later Method "11" resend.
                pidData = TextUtils.htmlEncode(pidData)


                InfoDialog(this@NPAepsFAAuthentication).apply {
                    setTitle(AppSettings.appName())
                    setMessage(alert_message)
                    setBackgroundColor(R.color.dialogInfoBackgroundColor)
                    setIcon(R.drawable.ic_dialog_info, R.color.white)
                    setCancelable(true)
                    setPositiveButtonText(getString(R.string.dialog_ok_button))
                    setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                    setButtonTextColor(R.color.white)
                    setOnPositiveClick {
                        submitFingerprintRequest()
                    }
                    show()
                }

            }
        }
    }

    /**
     * Builds the request JSON from the shared fields and sends it. KYCTYP is read from the KYC
     * spinner at this moment, not at capture time, so changing the spinner before confirming
     * changes the value sent.
     */
    private fun submitFingerprintRequest() {

        val jsonString = JSONObject().apply {
            try {
                put("SSNID", AppSettings.sessionId())
                put("ASKEY", AppSettings.apiKey())
                put("Method", method)
                put("UID", aadhaarNo)
                put("CNO", mobileNo)
                put("BIN", 0)
                put("BNM", "")
                put("AMT", 0)
                put("TMD", "31")
                put("LAT", AppSettings.latitude())
                put("LNG", AppSettings.longitude())
                // RDCI carries the escaped PID block with surrounding whitespace trimmed.
                put("RDCI", pidData.trim())
                put("KYCTYP", kycTypeIds[spNPKYCType.selectedItemPosition])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.toString()

        // Base64.DEFAULT inserts a line break every 76 characters and ends with a newline; the
        // body is sent in that form as CData.
        val userjson = base64Encode(jsonString)
        sendAuthRequest("&Method=$method",userjson!!)
    }

    /**
     * Reads the face app's "response" and passes it to ResponseParser.parse. A null result is
     * reported as unparseable XML. In every failure case pidData is cleared, so a rejected capture
     * cannot be submitted later.
     */
    private fun handleFaceResult(data: Intent) {

        val b = data.extras
        if (b != null) {
            pidData = ""
            pidData = b.getString("response", "")
            if (pidData.isEmpty()) {
                showAlert(
                    this@NPAepsFAAuthentication,
                    "Empty data capture , please try again", R.drawable.nperror
                )
                return
            }

            val result = ResponseParser.parse(pidData)

            if (result != null) {
                val errorCode = result.first
                val errorMessage = result.second
                // Only the exact string "0" as the first value of the pair counts as success. For
                // any other code, the second value is shown as the error message.
                if ("0" != errorCode) {
                    pidData = ""
                    showAlert(this@NPAepsFAAuthentication, errorMessage, R.drawable.nperror)
                    return
                }

                var alert_message = ""
                try {
                    alert_message = "Please Confirm Authentication \n" +
                            "                AadhaarNo : $aadhaarNo\n" +
                            "                MobileNo : $mobileNo\n" +
                            "                 "

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showAlert(
                        this@NPAepsFAAuthentication,
                        this@NPAepsFAAuthentication.resources.getString(R.string.nperror_occured),
                        R.drawable.nperror
                    )
                }
                // pidData is HTML-escaped before it goes into the JSON, so the XML markup travels
                // as entities (for example "<" becomes "&lt;"). The capture handler does the same.
                pidData = TextUtils.htmlEncode(pidData)

                InfoDialog(this@NPAepsFAAuthentication).apply {
                    setTitle(AppSettings.appName())
                    setMessage(alert_message)
                    setBackgroundColor(R.color.dialogInfoBackgroundColor)
                    setIcon(R.drawable.ic_dialog_info, R.color.white)
                    setCancelable(true)
                    setPositiveButtonText(getString(R.string.dialog_ok_button))
                    setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                    setButtonTextColor(R.color.white)
                    setOnPositiveClick {
                        submitFaceRequest()
                    }
                    show()
                }

            } else {
                pidData = ""
                showAlert(
                    this@NPAepsFAAuthentication,
                    "Failed to parse XML Data", R.drawable.nperror
                )
            }
        }
    }

    /**
     * Sends the same field set as submitFingerprintRequest; only the source of the RDCI capture
     * differs.
     */
    private fun submitFaceRequest() {
        val jsonString = JSONObject().apply {
            try {
                put("SSNID", AppSettings.sessionId())
                put("ASKEY", AppSettings.apiKey())
                put("Method", method)
                put("UID", aadhaarNo)
                put("CNO", mobileNo)
                put("BIN", 0)
                put("BNM", "")
                put("AMT", 0)
                put("TMD", "31")
                put("LAT", AppSettings.latitude())
                put("LNG", AppSettings.longitude())
                put("RDCI", pidData.trim())
                put("KYCTYP", kycTypeIds[spNPKYCType.selectedItemPosition])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.toString()

        val userjson = base64Encode(jsonString)
        sendAuthRequest("&Method=$method",userjson!!)
    }

    /**
     * Shows the wait dialog, then posts da as the CData body parameter to AEPS1Service.ashx. The
     * base URL has its "/NPWAPI/" segment swapped for "/NPWAPIWH/". param follows the "?", so
     * "&Method=10" produces a URL ending in "AEPS1Service.ashx?&Method=10". Every reply path
     * closes the wait dialog before showing a result.
     */
    private fun sendAuthRequest(param: String, da: String) {
        showProgressDialog(this@NPAepsFAAuthentication)
        val request = com.androidnetworking.AndroidNetworking.post(AppSettings.getBaseUrl().replace("/NPWAPI/", "/NPWAPIWH/") + "AEPS1Service.ashx?$param")
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", da)
            .setContentType("application/text").build()

        request.getAsString(object : StringRequestListener {
            override fun onResponse(sRresponse: String) {

                // A reply with no "{" is treated as plain text and shown as it is. A reply that
                // contains "{" but is not valid JSON shows a general error alert.
                if (sRresponse.contains("{")) {
                    dismissProgressDialog()
                    val jsonObject = try {
                        JSONObject(sRresponse)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showAlert(
                            this@NPAepsFAAuthentication,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                        return
                    }

                    // A "Success" value holding any text other than "null" shows a success dialog.
                    // The same reply is checked for "Error" only when Success holds the text
                    // "null".
                    if (jsonObject.has("Success")) {

                        if (jsonObject.getString("Success") != ("null")) {

                            InfoDialog(this@NPAepsFAAuthentication).apply {
                                setTitle(AppSettings.appName())
                                setMessage(jsonObject.getString("Success"))
                                setBackgroundColor(R.color.dialogSuccessBackgroundColor)
                                setIcon(R.drawable.succes, R.color.white)
                                setCancelable(true)
                                setPositiveButtonText(getString(R.string.dialog_ok_button))
                                setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                                setButtonTextColor(R.color.white)
                                setOnPositiveClick {

                                    // For Method "11", success closes this screen and opens the
                                    // page named by the nextpagenm extra, which is asserted
                                    // non-null. A name that matches neither aeps nor aadharpay
                                    // leaves the user on this screen after the dialog closes.
                                    if (method == "11") {
                                        val nextpage = intent.getStringExtra("nextpagenm")!!

                                        if (nextpage == resources.getString(R.string.aeps)) {
                                            startActivity(
                                                Intent(
                                                    this@NPAepsFAAuthentication,
                                                    NPAeps::class.java
                                                ).apply {
                                                    putExtra("pagenm", "Home")
                                                })
                                            overridePendingTransition(
                                                R.anim.pull_in_right,
                                                R.anim.push_out_left
                                            )
                                            finish()
                                            markDone(true)
                                        } else {
                                            val nextpage = intent.getStringExtra("nextpagenm")!!
                                            if (nextpage == resources.getString(R.string.aadharpay)) {
                                                startActivity(
                                                    Intent(
                                                        this@NPAepsFAAuthentication,
                                                        NPAdharpay::class.java
                                                    ).apply {
                                                        putExtra("pagenm", "Home")
                                                    })
                                                overridePendingTransition(
                                                    R.anim.pull_in_right,
                                                    R.anim.push_out_left
                                                )
                                                finish()
                                                markDone(true)

                                            }
                                        }
                                    } else {

                                        // For any other Method, success starts a second round.
                                        // method becomes "11" and the same escaped pidData is sent
                                        // again without KYCTYP, so the next success takes the
                                        // navigation branch above.
                                        method =  "11"

                                        val jsonString = JSONObject().apply {
                                            try {
                                                put("SSNID", AppSettings.sessionId())
                                                put("ASKEY", AppSettings.apiKey())
                                                put("Method", method)
                                                put("UID", aadhaarNo)
                                                put("CNO", mobileNo)
                                                put("BIN", 0)
                                                put("BNM", "")
                                                put("AMT", 0)
                                                put("TMD", "31")
                                                put("LAT", AppSettings.latitude())
                                                put("LNG", AppSettings.longitude())
                                                put("RDCI", pidData.trim())
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }.toString()

                                        val userjson = base64Encode(jsonString)
                                        sendAuthRequest("&Method=$method",userjson!!)
                                    }
                                }
                                show()
                            }

                        } else if (jsonObject.has("Error")) {
                            // Reached only when Success holds the text "null". If Error also holds
                            // "null", no dialog appears at all.
                            if (jsonObject.getString("Error") != "null") {

                                InfoDialog(this@NPAepsFAAuthentication).apply {
                                    setTitle(AppSettings.appName())
                                    setMessage(jsonObject.getString("Error"))
                                    setBackgroundColor(R.color.dialogErrorBackgroundColor)
                                    setIcon(R.drawable.ic_dialog_error, R.color.white)
                                    setCancelable(true)
                                    setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    setPositiveButtonColor(R.color.dialogErrorBackgroundColor)
                                    setButtonTextColor(R.color.white)
                                    setOnPositiveClick {
                                        markDone(true)
                                    }
                                    show()
                                }

                             }
                        }

                    } else if (jsonObject.has("Error")) {

                        // When the reply has no "Success" key, an Error value other than "null" is
                        // shown, and its button does nothing further.
                        if (jsonObject.getString("Error") != "null") {

                            InfoDialog(this@NPAepsFAAuthentication).apply {
                                setTitle(AppSettings.appName())
                                setMessage(jsonObject.getString("Error"))
                                setBackgroundColor(R.color.dialogErrorBackgroundColor)
                                setIcon(R.drawable.ic_dialog_error, R.color.white)
                                setCancelable(true)
                                setPositiveButtonText(getString(R.string.dialog_ok_button))
                                setPositiveButtonColor(R.color.dialogErrorBackgroundColor)
                                setButtonTextColor(R.color.white)
                                setOnPositiveClick {
                                    markDone(true)
                                }
                                show()
                            }
                        }

                    } else {
                        // Handle other cases where sRresponse does not contain "Success" or "Error"

                        (sRresponse.replace("{","").replace("}","")).let {
                            InfoDialog(this@NPAepsFAAuthentication).apply {
                                setTitle(AppSettings.appName())
                                setMessage(it)
                                setBackgroundColor(R.color.dialogInfoBackgroundColor)
                                setIcon(R.drawable.ic_dialog_info, R.color.white)
                                setCancelable(true)
                                setPositiveButtonText(getString(R.string.dialog_ok_button))
                                setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                                setButtonTextColor(R.color.white)
                                setOnPositiveClick {
                                    markDone(true)
                                }
                                show()
                            }
                        }
                    }
                } else {
                    // Handle other cases where sRresponse does not contain "{"
                    dismissProgressDialog()

                    InfoDialog(this@NPAepsFAAuthentication).apply {
                        setTitle(AppSettings.appName())
                        setMessage(sRresponse)
                        setBackgroundColor(R.color.dialogInfoBackgroundColor)
                        setIcon(R.drawable.ic_dialog_info, R.color.white)
                        setCancelable(true)
                        setPositiveButtonText(getString(R.string.dialog_ok_button))
                        setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                        setButtonTextColor(R.color.white)
                        setOnPositiveClick {
                            markDone(true)
                        }
                        show()
                    }
                }
            }

            // Covers network and HTTP failures: the wait dialog is closed, and the error detail is
            // shown after the literal prefix "Anerror".
            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showAlert(this@NPAepsFAAuthentication, "Anerror" + anError.getErrorDetail(), R.drawable.nperror)
            }
        })
    }

    /**
     * Checks the discovery answer and launches fingerprint capture on the same package. An
     * RD_SERVICE_INFO that contains NOTREADY, or that is empty, stops with an alert. The text
     * between the additional_info tags in DEVICE_INFO becomes the CustOpts content. For example,
     * "<additional_info><Param name=\"a\"/></additional_info>" yields "<Param name=\"a\"/>";
     * without the opening tag, CustOpts stays empty.
     */
    private fun handleRdServiceInfo(data: Intent) {
        val b = data.extras
        var purpose = ""
        if (b != null) {
            val info = b.getString("RD_SERVICE_INFO", "")
            if (info != null) {
                if (info.contains("NOTREADY")) {
                    showAlert(
                        this@NPAepsFAAuthentication, getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                    )
                    return
                }
            } else {
                return
            }

            val RdServiceInfo = b.getString("RD_SERVICE_INFO","")
            if (RdServiceInfo.isNullOrEmpty()) {
                showAlert(
                    this@NPAepsFAAuthentication, getString(R.string.nprdservicestatusother),
                    R.drawable.nperror
                )
                return
            }

            try {
                // start rd service for scan finger

                val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                intent.setPackage(servicePackage)

                try {
                    val deviceInfo = b.getString("DEVICE_INFO", "")
                    if (deviceInfo.contains("<additional_info>")) {
                        try {
                            purpose = deviceInfo.substring(
                                deviceInfo.indexOf(
                                    "<additional_info>"
                                ) + "<additional_info>".length
                            )
                        } catch (e: Exception) {
                            purpose = deviceInfo
                            e.printStackTrace()
                        }
                        // If the closing tag is missing, indexOf returns -1 and substring throws.
                        // The outer catch then leaves purpose as everything after the opening tag.
                        purpose = purpose.substring(
                            0, purpose.indexOf(
                                "</additional_info>"
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Apart from CustOpts, this option string is a fixed literal. purpose is inserted
                // without escaping, so it must already be valid XML content.
                intent.putExtra(
                    "PID_OPTIONS",
                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$purpose</CustOpts></PidOptions>"
                )

                startActivityForResult(
                    Intent.createChooser(
                        intent, "Select app for fingerprint capture"
                    ), fingerprintRequestCode
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else
            Toast.makeText(this@NPAepsFAAuthentication, "b null ", Toast.LENGTH_LONG).show()
    }


    /**
     * Creates a fresh, non-cancelable dialog on every call and stores it for
     * dismissProgressDialog. setContentView runs after show(), so the custom layout replaces the
     * one the dialog installs while it is first shown. The transparent window background leaves
     * only that layout visible.
     */
    override fun showProgressDialog(context: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(context)
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showAlert(
                context,
                context.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }


    /**
     * Passes txnId with the fixed purpose "auth" to buildPidOptionsTemplate. The returned XML
     * becomes the face app's "request" extra.
     */
    fun buildPidOptions(txnId: String, buildType: String): String {
        return buildPidOptionsTemplate(
            txnId,
            "auth",
            authKey, buildType
        )
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and Base64-encodes the 32-byte digest without line
     * breaks. The result is always 44 characters long and ends in one "=".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(
            hashBytes,
            Base64.NO_WRAP
        )
    }

    /**
     * Computed again on every read from the same fixed input. A missing algorithm is rethrown as
     * an unchecked exception, so callers need no throws clause.
     */
    val authKey: String
        get() {
            try {
                return sha256Base64(
                    "1000" + "PYNNN"
                )
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }


    /**
     * Declared nullable, but encodeToString returns a string here, and callers assert that with
     * !!.
     */
    fun base64Encode(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * nextInt(90,000,000) returns 0 to 89,999,999, and adding 10,000,000 gives 10,000,000 to
     * 99,999,999. Every id therefore has exactly eight digits. The generator is re-seeded from
     * System.nanoTime on each call.
     */
    fun generateTxnId(): String {
        val rand =
            Random(System.nanoTime())
        return (1000000 * 10 + rand.nextInt(1000000 * 90)).toString()
    }

    /**
     * Dismisses the dialog only while it is showing, so calling this more than once does nothing
     * extra.
     */
    override fun dismissProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    fun markDone(done: Boolean) {
    }

    // Returns a fixed template with the given txnId and purpose
    private fun buildPidOptionsTemplate(
        txnId: String, pUrpose: String, authKey: String, buildType: String
    ): String {
        // txnId and purpose are concatenated into attribute values without escaping, so neither
        // may contain a double quote. The environment and language are fixed as "P" and "en".
        return ("<PidOptions ver=\"1.0\" env=\"P\">"
                + "<Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" />"
                + "<CustOpts>" + "<Param name=\"txnId\" value=\"" + txnId + "\"/>"
                + "<Param name=\"purpose\" value=\"" + pUrpose + "\"/>"
                + "<Param name=\"language\" value=\"en\"/>" + "</CustOpts>" + "</PidOptions>")
    }

}
