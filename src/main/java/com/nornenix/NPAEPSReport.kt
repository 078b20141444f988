/*
 * Lets the user choose a date range, status and transaction type, sends them as one report
 * request, and opens a list screen with the rows that come back. onCreate fills both spinners and
 * one shared label-to-ID map, sets both dates to today, and wires the clicks. Both date dialogs
 * keep day, month and year in fields, with the month stored 1-based. onSearchClick reads the form
 * into a request, and its callback passes the reply to parseTransactions. That method stores the
 * rows in AppSettings, starts reportListScreen and finishes this screen.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AepsTransactionBean
import com.nornenix.BeansLib.AppSettings
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

open class NPAEPSReport : MainActivity() {

    /**
     * Today's date as "d/M/yyyy", used only to fill both date views in onCreate.
     */
    private var dateText: String? = null
    /** List screen the rows are shown on (NPAdharPayReport shows them on NPAadharpayrptlist). */
    protected open val reportListScreen: Class<*> = NPAepsrptlist::class.java
    /** Fixed TT filter instead of the type spinner (NPAdharPayReport: Aadhaar Pay, Method 5). */
    protected open val transactionTypeFilter: String? = null

    /**
     * The six date fields hold the last picked dates with months 1-based; onCreate sets them all
     * to today before either dialog can open.
     */
    private var fromYear     : Int = 0
    private var fromDay      : Int = 0
    private var toDay        : Int = 0
    private var toYear       : Int = 0
    private var toMonth      : Int = 0
    private var fromMonth    : Int = 0

    private lateinit var walletStatusSpinner: Spinner
    private lateinit var transactionTypeSpinner : Spinner
    /**
     * One map serves both spinners, from display label to request ID. If a label is in both
     * arrays, it gets the transaction-type ID, because that loop runs second.
     */
    private var statusCodeMap: HashMap<String, String> = HashMap()

    private var fromDate: String? = null
    private var toDate: String? = null
    lateinit var txtselectopr: TextView
    /**
     * Status and type IDs sent in the request; each search overwrites them from the spinners or
     * from transactionTypeFilter.
     */
    private var statusId: String? = "-1"
    private var transactionTypeId: String? = "0"
    /**
     * Rows parsed from replies are appended here, and the list is never cleared; it is handed to
     * AppSettings only when it is non-empty.
     */
    private val transactions = ArrayList<AepsTransactionBean>()


    @Suppress("UNUSED_PARAMETER")
    private fun onFromDateClick(fromDate: TextView, view: View?) {
        // DatePickerDialog takes a 0-based month, so the stored 1-based fromMonth is lowered by
        // one; the dialog opens on the last picked date, or on today.
        val datePickerDialog = DatePickerDialog(
            this,
            { DatePicker, year, month, day ->
                onFromDateSet(
                    fromDate,
                    DatePicker,
                    year,
                    month,
                    day
                )
            },
            fromYear,
            fromMonth - 1,
            fromDay)
        datePickerDialog.show()

    }


    private fun onFromDateSet(fromDate: TextView, view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        fromDay = dayOfMonth
        // The picker reports a 0-based month: index 2 is stored as 3, giving text such as
        // "5/3/<year>", with no zero padding.
        fromMonth = monthOfYear + 1
        fromYear = year
        fromDate.text = "${fromDay}/${fromMonth}/${fromYear}"
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onToDateClick(toDate: TextView, view: View?) {
        // Works like the from-date dialog, but reads and writes the to-date fields, so the two
        // dates change on their own.
        val datePickerDialog = DatePickerDialog(
            this,
            { DatePicker, year, month, day ->
                onToDateSet(
                    toDate,
                    DatePicker,
                    year,
                    month,
                    day
                )
            },
            toYear,
            toMonth - 1,
            toDay)
        datePickerDialog.show()
    }


    private fun onToDateSet(toDate: TextView, view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        toDay = dayOfMonth
        // As with the from date, the 0-based month from the picker is stored 1-based, so the next
        // dialog opens on the same month.
        toMonth = monthOfYear + 1
        toYear = year
        toDate.text = "${toDay}/${toMonth}/${toYear}"

    }


    @Suppress("UNUSED_PARAMETER")
    private fun onSearchClick(fromDateText: TextView, toDateText: TextView, mobile: EditText, uid: EditText, view: View?) {
        // A negative position means the spinner has no selection. The error is shown on its first
        // child view, which must be a TextView.
        if (walletStatusSpinner.selectedItemPosition < 0) {
            (walletStatusSpinner.getChildAt(0) as TextView).error = resources.getString(R.string.plsselectstatusoption)
            walletStatusSpinner.requestFocus()
            return
        }

        val selectedStatus = walletStatusSpinner.selectedItem.toString()
        // The ID comes from the shared map; a label missing from it gives a null ID.
        statusId = statusCodeMap[selectedStatus]

        // Dates are sent as shown in the views, in d/M/yyyy form.
        fromDate = fromDateText.text.toString()
        toDate = toDateText.text.toString()

        // The mobile field is hidden in onCreate, so CMOBNO carries whatever text that hidden
        // field holds.
        val mob = mobile.text.toString()

        val uidVid = uid.text.toString()

        val selectedTransactionType = transactionTypeSpinner.selectedItem.toString()
        // A subclass with a fixed filter ignores the type spinner, though the spinner is still
        // read above.
        transactionTypeId = transactionTypeFilter ?: statusCodeMap[selectedTransactionType]

        // Each field is added as one tag pair; FDT/TDT carry the dates, UIDVID the UID/VID, CMOBNO
        // the mobile, TT the type, ST the status.
        val param = "<REQTYPE>NPWAAEPSTR</REQTYPE>" +
                "<FDT>$fromDate</FDT>" +
                "<TDT>$toDate</TDT>" +
                "<UIDVID>$uidVid</UIDVID>" +
                "<CMOBNO>$mob</CMOBNO>" +
                "<TT>$transactionTypeId</TT>" +
                "<ST>$statusId</ST>"
        val method = "NPWA_AEPSTransactionRep"
        // The reply goes to parseTransactions on this activity; what that method returns is not
        // used.
        callSoapService(param, method, "AppService.asmx", this@NPAEPSReport, object : JsonCallback {
            override fun onJsonResult(jsonObject: JSONObject) {
                super.onJsonResult(jsonObject)
                parseTransactions(jsonObject)
            }
        })


    }

    /**
     * STCODE 0 means success, and STMSG then holds either an array of rows or a single row object;
     * any other code shows STMSG as an error alert. A missing key or wrong type throws: the stack
     * trace is printed, no alert is shown, and the method returns null on every path.
     */
    private fun parseTransactions(obj: JSONObject): ArrayList<AepsTransactionBean>?{
        try {
            val strCode = obj.getInt("STCODE")
            if (strCode == 0) {
                var aepsTransactionBean: AepsTransactionBean

                val stmsg = obj.get("STMSG")
                // The type of STMSG is checked first, because a reply with one row sends an
                // object, not a one-element array.
                if (stmsg is JSONArray) {
                    val jsonArray = obj.getJSONArray("STMSG")
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // All twelve keys are required; a missing one ends parsing, and the rows
                        // added before it stay in the list.
                        aepsTransactionBean = AepsTransactionBean().apply {
                            transactionId = jsonObject.getString("TRNID")
                            date = jsonObject.getString("TRNDATE")
                            transactionType = jsonObject.getString("TRNTYP")
                            uidVid = jsonObject.getString("UIDVID")
                            mobileNo = jsonObject.getString("CMOBNO")
                            bankName = jsonObject.getString("BKNM")
                            amount = jsonObject.getString("AMT")
                            branchNo = jsonObject.getString("BRNO")
                            status = jsonObject.getString("STATUS")
                            firstName = jsonObject.getString("FRNM")
                            ccf = jsonObject.getString("CCF")
                            availableBalance = jsonObject.getString("ABL")

                        }
                        transactions.add(aepsTransactionBean)
                    }
                }
                else {
                    val jsonObject = obj.getJSONObject("STMSG")
                    aepsTransactionBean = AepsTransactionBean().apply {
                        transactionId = jsonObject.getString("TRNID")
                        date = jsonObject.getString("TRNDATE")
                        transactionType = jsonObject.getString("TRNTYP")
                        uidVid = jsonObject.getString("UIDVID")
                        mobileNo = jsonObject.getString("CMOBNO")
                        bankName = jsonObject.getString("BKNM")
                        amount = jsonObject.getString("AMT")
                        branchNo = jsonObject.getString("BRNO")
                        status = jsonObject.getString("STATUS")
                        firstName = jsonObject.getString("FRNM")
                        ccf = jsonObject.getString("CCF")
                        availableBalance = jsonObject.getString("ABL")

                    }
                    transactions.add(aepsTransactionBean)
                }
                // A success with an empty array adds no rows, so the user stays on this screen
                // with no message.
                if (transactions.size > 0) {
                    // The list screen reads the rows from AppSettings, not from the Intent; only
                    // the page type travels as an extra.
                    AppSettings.setAepsTransactions(transactions)
                    val intent = Intent(this, reportListScreen)
                    intent.putExtra("page_type","aeps")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // This screen is finished, so the list screen's back handler must start a
                    // report screen again.
                    finish()
                }

            }
            else {
                showAlert(this,obj.getString("STMSG"),R.drawable.nperror)
                return null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * super finishes this screen first; the report menu is then started with the reverse slide
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var intent = Intent(this, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)
        // The stored theme colour string is parsed here, and parseColor throws if the string is
        // not a valid colour.
        val colorCode: Int = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        statusCodeMap = HashMap()

        walletStatusSpinner = findViewById(R.id.wallet_status)

        transactionTypeSpinner = findViewById(R.id.sp_trntype)


        val fromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val toDate = findViewById<TextView>(R.id.setwalletTodate)
        txtselectopr = findViewById( R.id.txt_oprlist)

        val search = findViewById<Button>(R.id.btn_walletreport)
        val txt_uid = findViewById<EditText>(R.id.txt_uid)
        val mobile = findViewById<EditText>(R.id.mobileno)
        // The operator row, the mobile field and the operator label are hidden, so this report
        // filters only by date, UID/VID, status and type.
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.GONE
        mobile.visibility = View.GONE


        // Each label array pairs by index with its ID array; an ID array shorter than its labels
        // throws in the loops below.
        val statusOption = resources.getStringArray(R.array.np_statusOption)
        val statusOptionID = resources.getStringArray(R.array.np_statusID)
        val statusItems = ArrayList(statusOption.toList())
        val statustTypeOption = resources.getStringArray(R.array.np_statusttOption)
        val statusTypeID = resources.getStringArray(R.array.np_statusttID)
        val statustItems = ArrayList(statustTypeOption.toList())

        txtselectopr.visibility = View.GONE


        statusOption.forEachIndexed { index, status ->
            val ID = statusOptionID[index]
            statusCodeMap[status] = ID
        }
        val statusSpinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusItems)
        walletStatusSpinner.adapter = statusSpinnerAdapter

        statustTypeOption.forEachIndexed { index, status ->
            val ID = statusTypeID[index]
            statusCodeMap[status] = ID
        }
        val statustTypeSpinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statustItems)
        transactionTypeSpinner.adapter = statustTypeSpinnerAdapter

        //  To Populate current date in textView
        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        fromMonth = calendar.get(Calendar.MONTH) + 1
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        this.fromDate = "${fromDay}/${fromMonth}/${fromYear}"
        this.toDate = "${toDay}/${toMonth}/${toYear}"
        dateText = "${fromDay}/${fromMonth}/${fromYear}"

        fromDate.text = dateText
        toDate.text = dateText

        fromDate.setOnClickListener { view->
            onFromDateClick(fromDate,view) }
        toDate.setOnClickListener {view->
            onToDateClick(toDate,view) }
        // Views are passed in, not kept as fields, so the handlers always read their current text.
        search.setOnClickListener {view->
            onSearchClick(fromDate,toDate,mobile,txt_uid,view) }
    }



}
