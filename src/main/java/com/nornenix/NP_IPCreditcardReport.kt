/*
 * Lets the user pick a status, a from/to date range and a customer mobile number, sends them as a
 * tagged request through callSoapService, and opens NPCreditReportList when the reply holds at
 * least one transaction. onCreate builds the status spinner from two parallel string arrays, shows
 * today in both date labels, and attaches date pickers that update the stored day, month and year
 * and the label text. The report button reads the dates back from the labels, looks up the status
 * ID and sends the request. parseTransactions runs in the JSON callback, turns the STMSG entries
 * into TransactionRecord objects, saves them through AppSettings and navigates.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ReportItem
import com.nornenix.BeansLib.TransactionRecord
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import java.util.Calendar

class NP_IPCreditcardReport : MainActivity() {
    /**
     * Filled by parseTransactions and passed to AppSettings.saveTransactions when it is not empty;
     * it is only ever appended to here.
     */
    private val transactions = ArrayList<TransactionRecord>()



    private var statusSpinner: Spinner? = null
    /**
     * Maps each spinner label to the ID sent in the ST element; it is filled in onCreate before
     * any button press can read it.
     */
    private var statusMap: HashMap<String, String>? = null
    private var statusId: String? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * Months are kept 1-based for display, so each DatePickerDialog call subtracts 1 and each pick
     * callback adds 1 back, because DatePickerDialog uses 0-based months.
     */
    private var fromYear: Int = 0
    private var fromMonth: Int = 0
    private var fromDay: Int = 0
    private var toYear: Int = 0
    private var toMonth: Int = 0
    private var toDay: Int = 0
    private var dateText: String? = null


    /**
     * Runs the default back handling first, then also starts NPReportList with a slide-left
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@NP_IPCreditcardReport, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npipcreditcard_report)

        // Tint the action bar with the theme color
        val nptoolbarBackground = ColorDrawable(Color.parseColor(AppSettings.getThemeColor()))
        supportActionBar!!.setBackgroundDrawable(nptoolbarBackground)


        val statusList = java.util.ArrayList<String>()
        statusMap = HashMap()
        statusSpinner = findViewById(R.id.npcredit_status)
        val fdate = findViewById<TextView>(R.id.setnpcreditFromdate)
        val tdate = findViewById<TextView>(R.id.setnpcreditTodate)
        val btn_report = findViewById<Button>(R.id.btn_npcreditreport)
        val et_cmobileno = findViewById<EditText>(R.id.et_creditmobileno)
        statusSpinner?.visibility = View.VISIBLE


        //Status Spinner Options and ID
        val StatusOption = resources.getStringArray(R.array.np_statusOption)
        val StatusID = resources.getStringArray(R.array.np_statusID)


        val statusOptionArray = ArrayList(Arrays.asList(*StatusOption))
        // Pairs option i with ID i, so both string arrays must list entries in the same order; an
        // ID array shorter than the option array throws ArrayIndexOutOfBoundsException here.
        for (i in StatusOption.indices) {
            statusMap!![StatusOption[i]] = StatusID[i]
        }
        val statusAdapter =
            StatusSpinnerAdapter(this@NP_IPCreditcardReport, R.layout.np_listview_raw, R.id.desc, statusOptionArray)
        statusSpinner!!.adapter = statusAdapter


        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so a MONTH of 2 on day 5 is stored as 3 and shown as "5/3/"
        // followed by the year.
        fromMonth = calendar.get(Calendar.MONTH) + 1
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)
        toYear = calendar.get(Calendar.YEAR)
        toMonth = calendar.get(Calendar.MONTH) + 1
        toDay = calendar.get(Calendar.DAY_OF_MONTH)

        // Dates are formatted as day/month/year with no zero padding.
        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"
        dateText = "$fromDay/$fromMonth/$fromYear"


        // Both labels start at today, so the request sends the same from and to date unless a
        // picker changes one of them.
        fdate.text = dateText
        tdate.text = dateText

        fdate.setOnClickListener {
            // The picker opens on the last chosen from date and writes the choice to the fields
            // and the label.
            DatePickerDialog(this@NP_IPCreditcardReport, { view, yearChoose, monthOfYear, dayOfMonth ->
                fromDay = dayOfMonth
                fromMonth = monthOfYear + 1
                fromYear = yearChoose
                fdate.text = "$fromDay/$fromMonth/$fromYear"
            }, fromYear, fromMonth - 1, fromDay).show()
        }

        tdate.setOnClickListener {
            DatePickerDialog(this@NP_IPCreditcardReport, { view, yearChoose, monthOfYear, dayOfMonth ->
                toDay = dayOfMonth
                toMonth = monthOfYear + 1
                toYear = yearChoose
                tdate.text = "$toDay/$toMonth/$toYear"
            }, toYear, toMonth - 1, toDay).show()
        }


        // The dates come from the label text, so the format sent is whatever onCreate or the
        // picker callbacks last wrote there.
        btn_report.setOnClickListener {
            fromDate = fdate.text.toString()
            toDate = tdate.text.toString()



            // A position below 0 means nothing is selected; the error is set on the spinner's
            // first child view and no request is sent.
            if (statusSpinner!!.selectedItemPosition < 0) {
                val errorText: TextView = statusSpinner!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                statusSpinner!!.requestFocus()
                return@setOnClickListener
            }

            // The lookup uses the selected item's toString, so the adapter items must match the
            // keys of statusMap exactly.
            val selectedStatus = statusSpinner!!.selectedItem.toString()
            statusId = statusMap!![selectedStatus]
            assert(statusId != null)
            // The request carries the request type, from date, to date, customer mobile and status
            // ID, each in its own tag.
            val param = "<REQTYPE>NPWAIPCCBPTR</REQTYPE><FDT>$fromDate</FDT><TDT>$toDate</TDT><CMOBNO>${et_cmobileno!!.text}</CMOBNO><ST>$statusId</ST>"
            // The reply arrives in onJsonResult; parseTransactions does its own navigation and its
            // return value is not used.
            callSoapService(param, "NPWA_IPCCBPTransactionRep", "AppService.asmx", this@NP_IPCreditcardReport,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        parseTransactions(jsonObject)
                    }
                })
        }

    }

    /**
     * Returns null on every path; its work is done through transactions, AppSettings and starting
     * the next screen. A missing key or wrong type throws inside the try, is caught and printed,
     * and stops the loop, though records added before that stay in the list.
     */
    private fun parseTransactions(response: JSONObject): ArrayList<ReportItem>? {


        try {
            dismissProgressDialog()

            // STCODE 0 takes the success path; any other code shows STMSG as an error alert.
            if (response.getInt("STCODE") == 0) {
                dismissProgressDialog()
                // STMSG holds either an array with one object per transaction or a single object;
                // both branches read the same ten keys.
                if (response.get("STMSG") is JSONArray) {
                    val transactionResponse = response.getJSONArray("STMSG")
                    for (i in 0 until transactionResponse.length()) {
                        val jo = transactionResponse.getJSONObject(i)
                        val transaction = TransactionRecord()
                        transaction.setTransactionId(jo.getString("TRNID"))
                        transaction.setTransactionDate(jo.getString("TRNDATE"))
                        transaction.setMobileNumber(jo.getString("CMOBNO"))
                        transaction.setCardNumber(jo.getString("CCN"))
                        transaction.setAmount(jo.getString("AMT"))
                        transaction.setIfscCode(jo.getString("IFSC"))
                        transaction.setBranchNo(jo.getString("BRNO"))
                        transaction.setBankName(jo.getString("BKNM"))
                        transaction.setStatus(jo.getString("STATUS"))
                        transaction.setStatusMessage(jo.getString("STATUSMSG"))
                        transactions.add(transaction)
                    }
                } else {
                    val jo = response.getJSONObject("STMSG")
                    val transaction = TransactionRecord()
                    transaction.setTransactionId(jo.getString("TRNID"))
                    transaction.setTransactionDate(jo.getString("TRNDATE"))
                    transaction.setMobileNumber(jo.getString("CMOBNO"))
                    transaction.setCardNumber(jo.getString("CCN"))
                    transaction.setAmount(jo.getString("AMT"))
                    transaction.setIfscCode(jo.getString("IFSC"))
                    transaction.setBranchNo(jo.getString("BRNO"))
                    transaction.setBankName(jo.getString("BKNM"))
                    transaction.setStatus(jo.getString("STATUS"))
                    transaction.setStatusMessage(jo.getString("STATUSMSG"))
                    transactions.add(transaction)
                }

                // Navigation happens only when there is at least one record, so an empty array
                // leaves the user on this screen without a message.
                if (transactions.size > 0) {
                    dismissProgressDialog()
                    AppSettings.saveTransactions(transactions)
                    startActivity(Intent(this@NP_IPCreditcardReport, NPCreditReportList::class.java))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this screen from the back stack, so backing out of the list
                    // does not return here.
                    finish()
                }

                return null
            } else {
                showAlert(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


}
