/*
 * Lets the user pick a bank from a server list, enter an account number and IFSC code, and send
 * them to the AEPS1Service handler. On create, requestBankList loads every bank into the
 * AutoCompleteTextView. Once that reply is handled, a SOAP call fetches the agent bank list, which
 * populateBankList shows in a RecyclerView. Picking a suggestion fills bankId and bankName5, and
 * the submit button checks both before it packs the form into Base64-encoded JSON for
 * submitBankRequest. A successful reply clears the form and the selection and reloads the agent
 * bank list.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.BankEntry
import com.nornenix.BeansLib.BankItem
import com.nornenix.adpter.BankListAdapter
import com.nornenix.adpter.SimpleListAdapter
import com.nornenix.interface_.JsonCallback

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

class NPSelfBank : MainActivity() {
    /**
     * This is set only by picking a suggestion and is cleared after a successful submit. While it
     * is empty, submit is blocked, so typing a bank name by hand is not enough.
     */
    var bankId = ""
    var bankName5 = ""
    /**
     * This value goes out as Method in the query string and again inside the JSON payload.
     * submitBankRequest treats a reply as a success only while it is "7".
     */
    var method = "7"
    var bankEditText: AutoCompleteTextView? = null
    /**
     * The adapter is created only when the bank list reply holds at least one entry, so it stays
     * null until suggestions exist.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * This list backs bankAdapter, and rows from each bank list reply are appended to it without
     * clearing it first.
     */
    val bankEntries = ArrayList<BankEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)
        val newcolor = AppSettings.getThemeColor()
        val colorDrawable = ColorDrawable(Color.parseColor(newcolor))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        bankEditText = findViewById<View>(R.id.np_edtbankList) as AutoCompleteTextView
        // Method 101 with an empty body asks for the full bank list. The agent bank list is
        // requested only after this reply arrives.
        requestBankList("&Method=101","")
        bankEditText!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, arg1, i, l ->
                if (bankAdapter!!.count > 0) {
                    // The displayed name and the numeric id are both copied, and the submit checks
                    // below need each of them to be non-empty.
                    val bankEntry = bankAdapter!!.getItem(i)!!
                    bankName5 = bankEntry.bankName
                    bankId = bankEntry.bankId.toString()
                    bankEditText!!.setText(bankName5)
                }
            }

        findViewById<View>(R.id.btn_npsumbit).setOnClickListener { v: View? ->
            try {
                // The checks run in this order and stop at the first gap: bank name, bank id,
                // account number, IFSC. Each failure shows an alert and moves focus to the field
                // concerned.
                if (bankName5 == "") {
                    showAlert(this, "Please Select Bank", R.drawable.nperror)
                    bankEditText!!.requestFocus()
                } else if (bankId == "") {
                    showAlert(this, "Please Select Bank", R.drawable.nperror)
                    bankEditText!!.requestFocus()
                } else if (findViewById<EditText>(R.id.edt_npaccountno).text.toString() == "") {
                    showAlert(
                        this, "Please Enter Account Number",
                        R.drawable.nperror
                    )
                    findViewById<EditText>(R.id.edt_npaccountno).requestFocus()
                } else if (findViewById<EditText>(R.id.edt_npifsc).text.toString() == "") {
                    showAlert(
                        this, "Please Enter IFSC Code",
                        R.drawable.nperror
                    )
                    findViewById<EditText>(R.id.edt_npifsc).requestFocus()
                } else {
                    val jsonObject = JSONObject()
                    // A failure here is only logged, so the request still goes out with whatever
                    // keys were added before it.
                    try {
                        jsonObject.put("SSNID", AppSettings.getSessionId())
                        jsonObject.put("ASKEY", AppSettings.getAuthKey())
                        jsonObject.put("Method", method)
                        jsonObject.put("BKID", bankId)
                        jsonObject.put("ACNO", findViewById<EditText>(R.id.edt_npaccountno).text.toString())
                        jsonObject.put("IFSC", findViewById<EditText>(R.id.edt_npifsc).text.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val js = jsonObject.toString()
                    // The whole JSON text, session id and auth key included, becomes one Base64
                    // string. For example, {} encodes to e30= followed by the newline that
                    // Base64.DEFAULT appends.
                    val encryptedRecharge = base64Encode(js)
                    // The same encoded string is sent twice, as CData in the query and as the
                    // request body.
                    val jsonStringbank = "&Method=$method&CData=$encryptedRecharge"
                    submitBankRequest(jsonStringbank, encryptedRecharge!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * After the default back handling finishes this screen, the home page is started explicitly
     * with a slide-in-from-left transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val nextScreen = Intent(this, NPHomePage::class.java)
        startActivity(nextScreen)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * message is appended to the query string, and mobileTag becomes the POST body.
     */
    private fun requestBankList(message: String,mobileTag:String) {
        showProgressDialog(this)
        val url = AppSettings.getBaseUrl() + "AEPS1Service.ashx?" + message
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(mobileTag)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // Only a body containing "[" is parsed as the JSON array of banks. Any other body,
                // such as plain error text, is shown to the user as it stands.
                if (response.contains("[")) {
                    val jsonObject = JSONArray(response)
                    for (i in 0 until jsonObject.length()) {
                        val obj = jsonObject.getJSONObject(i)

                        val bankentry = BankEntry()
                        // Each element needs a numeric BankID and a string BankName. A missing key
                        // throws JSONException before the adapter is built.
                        bankentry.setBankId(obj.getLong("BankID"))
                        bankentry.setBankName(obj.getString("BankName"))
                        bankEntries.add(bankentry)

                    }
                    // An empty array leaves bankAdapter null, so no suggestions appear.
                    if (bankEntries.size > 0) {
                        bankAdapter = BankListAdapter(
                            this@NPSelfBank, R.layout.np_listview_raw,
                            bankEntries
                        )
                        bankEditText?.setAdapter(bankAdapter)
                    }

                } else {
                    showAlert(this@NPSelfBank, response, R.drawable.nperror)
                }
                dismissProgressDialog()

                // The agent bank list is fetched after the progress dialog closes, whether or not
                // the array was present in the reply.
                try {
                    callSoapService(
                        "<REQTYPE>NPWAGABL</REQTYPE>",
                        "NPWA_GetAgentBankList",
                        "AppService.asmx",
                        this@NPSelfBank,
                        object : JsonCallback {
                            override fun onJsonResult(resJson: JSONObject) {
                                super.onJsonResult(resJson)
                                populateBankList(resJson)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showAlert(this@NPSelfBank, anError.toString(), R.drawable.nperror)
            }
        })
    }

    private fun submitBankRequest(rechargemsg: String, rechargeTag: String) {
        showProgressDialog(this)
        var okHttpClient: OkHttpClient? = null
        // Each submit builds its own client with 120-second connect, read and write timeouts and
        // passes it to the request.
        val builder: OkHttpClient.Builder = OkHttpClient().newBuilder()
        builder.connectTimeout(120, TimeUnit.SECONDS)
        builder.readTimeout(120, TimeUnit.SECONDS)
        builder.writeTimeout(120, TimeUnit.SECONDS)
        okHttpClient = builder.build()
        val url = AppSettings.getBaseUrl() + "AEPS1Service.ashx?" + rechargemsg
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addStringBody(rechargeTag)
        request.setOkHttpClient(okHttpClient)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // Bodies without "{" are ignored; the progress dialog is dismissed for every
                // response.
                dismissProgressDialog()
                if (response.contains("{")) {
                    val jsonObject = JSONObject(response)
                    // getString turns a JSON null into the text "null", which is why both Success
                    // and Error are compared against that string.
                    if (jsonObject.has("Success")) {
                        if (method == "7" && jsonObject.getString("Success") != "null") {
                            method = "7"
                            findViewById<EditText>(R.id.edt_npifsc).setText("")
                            findViewById<EditText>(R.id.edt_npaccountno).setText("")
                            // Clearing the text does not clear bankId or bankName5, so they
                            // are reset here as well.
                            findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText("")
                            bankId = ""
                            bankName5 = ""
                            try {
                                // After a success, this repeats the SOAP call that follows the
                                // initial bank list load, so the RecyclerView is rebuilt.
                                callSoapService(
                                    "<REQTYPE>NPWAGABL</REQTYPE>",
                                    "NPWA_GetAgentBankList",
                                    "AppService.asmx",
                                    this@NPSelfBank,
                                    object : JsonCallback {
                                        override fun onJsonResult(resJson: JSONObject) {
                                            super.onJsonResult(resJson)
                                            populateBankList(resJson)
                                        }
                                    })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            showAlert(this@NPSelfBank, jsonObject.getString("Success"),
                                R.drawable.npsuccess)
                        } else if(jsonObject.getString("Error") != "null"){
                            // If Success is present but null, the Error value is shown instead,
                            // unless it is also null, in which case nothing is shown.
                            showAlert(this@NPSelfBank, jsonObject.getString("Error"),
                                R.drawable.nperror)
                        }

                    }
                }

            }

            override fun onError(anError: ANError) {
                dismissProgressDialog()
                // Network and HTTP failures close the dialog and show the library's error detail,
                // prefixed with "Anerror".
                showAlert(this@NPSelfBank, "Anerror" + anError.getErrorDetail(), R.drawable.nperror)
            }
        })
    }

    /**
     * Encodes the UTF-8 bytes of encodeMe. Base64.DEFAULT wraps the output every 76 characters and
     * ends it with a newline.
     */
    fun base64Encode(encodeMe: String): String? {
        val data = encodeMe.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Rebuilds bankList from a SOAP reply in which an STCODE of 0 means success and STMSG is
     * either an array of BKID/BKNM rows or a single row object. For any other STCODE, STMSG is
     * shown as an error.
     */
    private fun populateBankList(jsonObject: JSONObject) {
        try {
            val STCODE = jsonObject.getInt("STCODE")
            if (STCODE == 0) {
                bankList = ArrayList()
                if (jsonObject.get("STMSG") is JSONArray) {
                    val STMSG = jsonObject.getJSONArray("STMSG")
                    var i = 0
                    do {
                        // A Select placeholder with id 0 is inserted once, ahead of the first row.
                        // An array of two banks therefore yields three items: Select, then the two
                        // banks.
                        if (i == 0) {
                            val bankEntry = BankItem()
                            bankEntry.setBankId(0)
                            bankEntry.setBankName("Select")
                            bankList!!.add(bankEntry)
                        }
                        val obj = STMSG.getJSONObject(i)
                        val bankEntry = BankItem()
                        bankEntry.setBankId(obj.getInt("BKID"))
                        bankEntry.setBankName(obj.getString("BKNM"))
                        bankList!!.add(bankEntry)
                        i++
                    } while (i < STMSG.length())
                } else if (jsonObject.get("STMSG") is JSONObject) {
                    // A single-object STMSG gets no Select placeholder, so the result is a
                    // one-item list.
                    val obj = jsonObject.getJSONObject("STMSG")
                    val bankEntry = BankItem()
                    bankEntry.setBankId(obj.getInt("BKID"))
                    bankEntry.setBankName(obj.getString("BKNM"))
                    bankList!!.add(bankEntry)
                }
                if (bankList != null) {
                    // The bank name heading is shown only when there is at least one item to list.
                    if (bankList!!.size > 0) {

                        val simpleAdapter = SimpleListAdapter(this, bankList!!)
                        findViewById<RecyclerView>(R.id.rv_bankList).layoutManager =
                            LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.rv_bankList).itemAnimator =
                            DefaultItemAnimator()
                        findViewById<RecyclerView>(R.id.rv_bankList).adapter = simpleAdapter
                        findViewById<TextView>(R.id.txt_bankname).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.txt_bankname).visibility = View.GONE
                    }
                }
            } else {
                showAlert(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: JSONException) {
            // Parse failures, including a missing STCODE or BKID, are only logged, and the
            // RecyclerView keeps its previous adapter.
            e.printStackTrace()
        }

    }

    /**
     * This list is replaced with a new one on each successful populateBankList call, and it backs
     * the RecyclerView adapter.
     */
    private var bankList: ArrayList<BankItem>? = null
}
