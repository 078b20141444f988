/*
 * Runs a two-step fund settlement screen. On creation it fills the payment-mode spinner from two
 * parallel string arrays and asks the server for the agent's bank list, which populateBankList
 * turns into the bank spinner. Submit validates the form and posts a Base64-encoded JSON request
 * with method "8". A successful reply carries a charge, which is shown in a yes/no dialog. Yes
 * sets method to "9" and posts the same fields again through postSettlementRequest, and a
 * successful reply to that resets method and clears the form. Each reply handler checks method to
 * tell which step it is answering, and bankId, amount4 and paymentModeId carry the chosen values
 * into the second step.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.BankItem
import com.nornenix.adpter.BankSpinnerAdapter
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.DialogActionListener
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPAepsFundsettlemnt : MainActivity() {

     /**
      * Name of the bank picked in the bank spinner, shown in the confirmation dialog; it stays
      * empty until the spinner reports a selection.
      */
     var bankName4 = ""
    /**
     * Id of the picked bank. 0 is the "Select" placeholder, which onSubmitClicked rejects, so 0
     * also means no bank is chosen.
     */
    var bankId = 0
     /**
      * Looked up in paymentModeIds from the chosen label on each submit, and sent again unchanged
      * by the confirm step.
      */
     var paymentModeId: String? = null
        private set
     /**
      * Captured from the amount field before validation runs; the confirm step sends this stored
      * value rather than rereading the field.
      */
     var amount4: String? = null
        private set

    /**
     * Label of the chosen payment mode; it is the key into paymentModeIds and is also shown in the
     * confirmation dialog.
     */
    var paymentMode: String? = null
        private set
    /**
     * The bank spinner's selection listener reads items from this adapter to update bankName4 and
     * bankId.
     */
    var bankAdapter: BankSpinnerAdapter? = null
        private set

    /**
     * Starts at "8", is set to "9" by SettlementConfirmListener and set back to "8" after a
     * successful settlement.
     */
    var method = "8"
    /**
     * Rebuilt on each successful bank-list reply; for an array reply, its first entry is a
     * "Select" placeholder with id 0.
     */
    private var bankList: ArrayList<BankItem>? = null
    /**
     * Maps each payment mode label to the id at the same index in the np_paymentid array.
     */
    private var paymentModeIds: HashMap<String, String>? = null

    /**
     * Builds the second-step request. BKID is taken from the bankId field, and Method is whatever
     * the field holds at call time, which SettlementConfirmListener has just set to "9".
     */
    private fun postSettlementRequest(amount: String, transactionMode: String, selectedBankId: Int) {
        val request = JSONObject()
        val values: String?
        try {
            request.put("SSNID", AppSettings.getSsnId())
            request.put("ASKEY", AppSettings.getAsKey())
            request.put("Method", method)
            request.put("BKID", bankId)
            request.put("SAMT", amount)
            request.put("TRMD", transactionMode)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        val requestJson = request.toString()
        values = encodeBase64(requestJson)

        // CData in the query string carries the same Base64 text that is also sent as the request
        // body.
        var s = "&Method=$method&CData=$values"

        postSettlementAndReset(s, values!!)

    }

    /**
     * Sends the first-step request behind a progress dialog, which both callbacks dismiss. The
     * encoded payload goes in the query string and again as a plain-text body.
     */
    private fun sendTransactionRequest(params: String, encodedData: String) {
        showProgressDialog(this)
        AndroidNetworking.post(AppSettings.getBaseUrl() + "AEPS1Service.ashx?$params")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addStringBody(encodedData)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {

                    dismissProgressDialog()
                    // Network or HTTP failures show the library's error detail after the prefix
                    // "Anerror".
                    showAlert(this@NPAepsFundsettlemnt, "Anerror" + error.getErrorDetail(), DrawableRes.nperror)
                }

                override fun onResponse(sRresponse: String) {
                    // A reply with no '{' is dropped with no message.
                    dismissProgressDialog()
                    if (sRresponse.contains("{")) {
                        val obj = JSONObject(sRresponse)

                        // A reply without a Success key is ignored, and nothing is shown.
                        if (obj.has("Success")) {

                            // org.json returns the text "null" for a JSON null, so "null" means no
                            // charge was returned. For example, Success "10" while method is "8"
                            // produces the line "Charge : 10" in the dialog.
                            if (method == "8" && obj.getString("Success") != "null") {
                                val alertMessage =
                                    """
                                                 Transaction Confirmation
                                                Transaction Mode : $paymentMode
                                                Bank Name : $bankName4
                                                 Amount : $amount4
                                                  Charge : ${obj.getString("Success")}
                                                """.trimIndent()
                                 val confirmationDialog = InfoDialog(this@NPAepsFundsettlemnt)
                                confirmationDialog.setTitle(StringRes.app_name)
                                confirmationDialog.setMessage(alertMessage)
                                confirmationDialog.setHeaderBackgroundColor(ColorRes.dialogInfoBackgroundColor)

                                confirmationDialog.setIcon(DrawableRes.ic_dialog_info, ColorRes.white)
                                confirmationDialog.setCancelable(true)
                                confirmationDialog.setPositiveText(getString(StringRes.dialog_yes_button))
                                confirmationDialog.setPositiveBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                confirmationDialog.setPositiveTextColor(ColorRes.white)
                                confirmationDialog.setNegativeText(getString(StringRes.dialog_no_button))
                                confirmationDialog.setNegativeBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                confirmationDialog.setNegativeTextColor(ColorRes.white)
                                // Yes starts the second step. No uses CancelDialogListener, whose
                                // action is empty.
                                confirmationDialog.setPositiveListener(SettlementConfirmListener(this@NPAepsFundsettlemnt))
                                confirmationDialog.setNegativeListener(CancelDialogListener())
                                confirmationDialog.show()


                            } else {
                                // Reached when Success is "null" or method is not "8"; the Error
                                // text is shown only when it is not "null".
                                if (obj.getString("Error") != "null") {
                                    showAlert(
                                        this@NPAepsFundsettlemnt,
                                        obj.getString("Error"),
                                        DrawableRes.nperror
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sends the second-step request. Its reply handling has the same shape as
     * sendTransactionRequest, but it acts on success only when method is "9".
     */
    private fun postSettlementAndReset(params: String, encodedData: String) {
        showProgressDialog(this)
        AndroidNetworking.post(AppSettings.getBaseUrl() + "AEPS1Service.ashx?$params")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addStringBody(encodedData)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    dismissProgressDialog()
                    showAlert(this@NPAepsFundsettlemnt, "Anerror" + error.getErrorDetail(), DrawableRes.nperror)
                }

                override fun onResponse(sRresponse: String) {
                    dismissProgressDialog()
                    if (sRresponse.contains("{")) {
                        val obj = JSONObject(sRresponse)

                        if (obj.has("Success")) {

                            if (method == "9" && obj.getString("Success") != "null") {
                                // method goes back to "8" so the next submit fetches the charge
                                // first.
                                method = "8"
                                // Only the amount, the account number and the payment mode are
                                // reset; the bank spinner and the stored fields keep their values.
                                findViewById<EditText>(IdRes.edt_npsettamt).setText("")
                                findViewById<EditText>(IdRes.edt_npaccountno).setText("")
                                findViewById<Spinner>(IdRes.sp_nppaymentmode).setSelection(0)
                            } else {
                                if (obj.getString("Error") != "null") {
                                    showAlert(
                                        this@NPAepsFundsettlemnt,
                                        obj.getString("Error"),
                                        DrawableRes.nperror
                                    )
                                }
                            }
                        }
                    }
                }
            })

    }

    // On confirmation, switches to method "9" and sends the settlement again
    class SettlementConfirmListener(private val settlement: NPAepsFundsettlemnt) : DialogActionListener {
        /**
         * Method must be set before postSettlementRequest runs, because that call writes the field
         * into both the JSON and the query. On this path, amount4 and paymentModeId were set by
         * the onSubmitClicked call that led to the dialog.
         */
        override fun onAction() {
            settlement.method = "9"
            val amount = settlement.amount4!!
            val transactionMode = settlement.paymentModeId
            settlement.postSettlementRequest(
                amount,
                transactionMode!!,
                settlement.bankId
            )

        }
    }

    /**
     * Negative action of the confirmation dialog; because it does nothing, method stays "8".
     */
    class CancelDialogListener : DialogActionListener {
        override fun onAction() {
        }
    }

     /**
      * Expects STCODE 0 with STMSG as either an array of {BKID, BKNM} objects or a single such
      * object; any other STCODE shows STMSG as an error. For example, an array of banks A and B
      * gives the list Select(0), A, B. A single object gives only that bank, with no placeholder,
      * so position 0 is a real bank.
      */
     private fun populateBankList(response: JSONObject) {
        try {
            val stcode = response.getInt("STCODE")

            if (stcode == 0) {
                bankList = ArrayList()
                val stmsg = response.get("STMSG")
                if (stmsg is JSONArray) {
                    val jsonArray: JSONArray
                    jsonArray = response.getJSONArray("STMSG")
                    var index = 0
                    // The do-while runs its body once even for an empty array. getJSONObject(0)
                    // then throws a JSONException, which is caught below, so no adapter is set.
                    do {
                        // Added on the first pass so the placeholder sits at position 0, ahead of
                        // every server bank.
                        if (index == 0) {
                            val bankItem = BankItem()
                            bankItem.setBankId(0)
                            bankItem.setBankName("Select")
                            bankList!!.add(bankItem)
                        }
                        val jsonObject = jsonArray.getJSONObject(index)
                        val bankItem = BankItem()
                        bankItem.setBankId(jsonObject.getInt("BKID"))
                        bankItem.setBankName(jsonObject.getString("BKNM"))
                        bankList!!.add(bankItem)
                        ++index
                    } while (index < jsonArray.length())
                } else if (stmsg is JSONObject) {
                    val jsonObject = response.getJSONObject("STMSG")
                    val bankItem = BankItem()
                    bankItem.setBankId(jsonObject.getInt("BKID"))
                    bankItem.setBankName(jsonObject.getString("BKNM"))
                    bankList!!.add(bankItem)
                }

                if (bankList != null) {
                    bankAdapter = BankSpinnerAdapter(
                        this,
                        LayoutRes.np_listview_raw,
                        bankList!!
                    )
                    // Once the adapter is set, selections reach the listener registered in
                    // onCreate.
                    findViewById<Spinner>(IdRes.sp_npbanklist).setAdapter(bankAdapter)
                }
            } else {
                showAlert(this, response.getString("STMSG"), DrawableRes.nperror)

            }
        } catch (e: JSONException) {
            // A missing key or wrong type is only printed, and the bank spinner is left without
            // this list.
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order: bank, amount, account number, payment mode. The first failing check
     * shows its message and focuses its field, and nothing is sent. amount4, paymentMode and
     * paymentModeId are stored before any check. paymentModeIds must already have been filled by
     * onCreate.
     */
    private fun onSubmitClicked(view: View) {
         amount4 = findViewById<EditText>(IdRes.edt_npsettamt).text.toString()
        val paymentModeSpinner = findViewById<Spinner>(IdRes.sp_nppaymentmode)
        paymentMode = paymentModeSpinner!!.selectedItem.toString()
        paymentModeId = paymentModeIds!![paymentMode]
        try {
            if (bankId == 0) {
                showAlert(this, "Please Select Bank", DrawableRes.nperror)
                findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
            } else if (findViewById<EditText>(IdRes.edt_npsettamt).text.toString() == "") {
                showAlert(this, "Please Enter Settlement Amount", DrawableRes.nperror)
                findViewById<EditText>(IdRes.edt_npsettamt).requestFocus()
            } else if (findViewById<EditText>(IdRes.edt_npaccountno).text.toString() == "") {
                showAlert(this, "Please Enter Account No", DrawableRes.nperror)
                findViewById<EditText>(IdRes.edt_npaccountno).requestFocus()
            } else if (findViewById<Spinner>(IdRes.sp_nppaymentmode).selectedItemPosition == 0) {
                showAlert(this, "Please Select Payment Mode", DrawableRes.nperror)
                findViewById<Spinner>(IdRes.sp_nppaymentmode).requestFocus()
            } else {

                val request = JSONObject()
                val values: String?
                try {
                    request.put("SSNID", AppSettings.getSsnId())
                    request.put("ASKEY", AppSettings.getAsKey())
                    request.put("Method", method)
                    request.put("BKID", bankId)
                    request.put("SAMT", amount4)
                    request.put("TRMD", paymentModeId)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                val requestJson = request.toString()
                values = encodeBase64(requestJson)

                // Method is normally "8" here, so this request asks for the charge rather than
                // settling.
                val s = "&Method=$method&CData=$values"
                sendTransactionRequest(s, values!!)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Base64.DEFAULT inserts a line break every 76 output characters and ends the output with a
     * newline. For example, "ab" encodes to "YWI=" followed by a newline.
     */
    fun encodeBase64(encodeMe: String): String? {
        val md = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(md, Base64.DEFAULT)
    }


    /**
     * After the default back handling, this opens NPHomePage with the pull_in_left/push_out_right
     * transition.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        val homeIntent = Intent(this, NPHomePage::class.java)
        startActivity(homeIntent)
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_npaepssettlement)
        var actionBg: Drawable
        // Set color for the action bar
        val color: String = AppSettings.getThemeColor()
        // getThemeColor must return a string that Color.parseColor accepts, such as "#3F51B5", or
        // parseColor throws.
        actionBg = ColorDrawable(Color.parseColor(color))
        getSupportActionBar()!!.setBackgroundDrawable(actionBg)
        paymentModeIds = HashMap<String, String>()
        val paymentModeItems = this.resources
            .getStringArray(ArrayIds.np_paymentmode).copyOf()
        val paymentModeIdValues = this.resources
            .getStringArray(ArrayIds.np_paymentid)
        val paymentModeList = ArrayList(paymentModeItems.asList())
        try {
            // The reply reaches populateBankList through JsonCallback. Exceptions thrown while
            // starting the call are only printed.
            callSoapService("<REQTYPE>NPWAGABL</REQTYPE>", "NPWA_GetAgentBankList", "AppService.asmx", this@NPAepsFundsettlemnt,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        populateBankList(jsonObject)
                    }
                })
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        val numPaymentModes = paymentModeItems.size

        // np_paymentid needs at least as many entries as np_paymentmode, or indexing throws. If a
        // label appears twice, the later id wins.
        for (eachOption in 0 until numPaymentModes) {
            paymentModeIds!![paymentModeItems[eachOption]] = paymentModeIdValues[eachOption]
        }
        // The adapter shows the full label list, including position 0, which validation treats as
        // unselected.
        val paymentModeAdapter = StatusSpinnerAdapter(
            this,
            LayoutRes.np_listview_raw, IdRes.desc, paymentModeList
        )
        val paymentModeSpinner =
            findViewById<Spinner>(IdRes.sp_nppaymentmode)
        paymentModeSpinner!!.setAdapter(paymentModeAdapter)

        findViewById<Spinner>(IdRes.sp_npbanklist)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Runs for every selection, including the "Select" placeholder, which sets
                    // bankId back to 0.
                    val selectedItem = bankAdapter!!.getItem(position)!! as BankItem
                    bankName4 = selectedItem.getBankName()
                    bankId = selectedItem.getBankId()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })

        findViewById<Button>(IdRes.btn_fundnpsettsumbit).setOnClickListener { view ->
            onSubmitClicked(
                view
            )
        }
    }
}
