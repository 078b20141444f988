/*
 * Runs a report screen where the user picks a date range, a status and a service, then asks a SOAP
 * service for the matching transactions. The service list comes from a local database table. When
 * that table yields nothing, onCreate requests the list from the server, parseServiceList rewrites
 * the table, and loadServiceListFromDb reads it back into the serviceList field. The operator
 * dialog and OperatorSearchWatcher both fill one RecyclerView from that field and table, and
 * onServiceSelected keeps the chosen service code. The report button sends the dates, status id,
 * service code and operatorType, and parseTransactions stores the returned rows in AppSettings
 * before handing over to NPSerreport.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.adpter.ServiceLogoAdapter
import com.nornenix.adpter.ServiceSelectListener
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import java.util.Calendar

/**
 * Implements ServiceSelectListener, so onServiceSelected receives the code and name of the service
 * picked in the operator dialog.
 */
class NPUtilitytransactionReport : MainActivity(), ServiceSelectListener {
    /**
     * The month fields hold 1-based months. Date pickers are given month - 1 because they take
     * 0-based months.
     */
    private var fromYear = 0
    private var fromDay = 0
    private var toDay = 0
    private var pageType = ""
    /**
     * operatorType is 0 when the page name equals the utilityreport string and 1 for any other
     * page name. It stays 0 when no pagenm extra is passed, and is sent as <OU> in both server
     * requests.
     */
    private var operatorType = 0
    private var toMonth = 0
    private var fromMonth = 0
    private var operatorDialog: Dialog? = null
    /**
     * onCreate sets this to an empty list. loadServiceListFromDb replaces it only with a non-empty
     * filtered list. The dialog and the search watcher use it as the full list to fall back on.
     */
    private var serviceList: List<ServiceItem>? = null
    lateinit var operatorAdapter: ServiceLogoAdapter
    private var statusSpinner: Spinner? = null
    /**
     * Maps each status label shown in the spinner to its id. The pairs are built by index in
     * onCreate.
     */
    private var statusMap: HashMap<String, String>? = null
    private var statusId: String?  = "-1"
    /**
     * Holds the code of the service picked in the dialog. Until onServiceSelected runs it is
     * empty, and the request then carries an empty SERCODE element.
     */
    private var serviceCode3 = ""
    private var fromDateText: String? = null
    private var toDateText: String? = null
    /**
     * Reused for every report response and cleared before each successful parse, so rows from an
     * earlier response are not carried over.
     */
    private val transactionList: ArrayList<ServiceItem> = ArrayList()
    /**
     * This helper is shared with OperatorSearchWatcher through report.database, and its name is
     * "NP" followed by AppSettings.getDbName(). Both this class and the watcher close it after
     * each query.
     */
    val database = DatabaseHelper(this,"NP" + AppSettings.getDbName(),
        null, AppSettings.getDbVersion())
    lateinit var selectedOperatorText: TextView
    /**
     * Assigned only in showOperatorDialog. setupOperatorList dereferences it with !!, so the
     * dialog must have been opened before any refresh.
     */
    private var operatorRecycler: RecyclerView? = null
    /**
     * An STCODE of 0 means success, with STMSG either an array of service objects or a single
     * object. Any other code means STMSG is an error text, which is shown in an alert. On success
     * the result is whatever loadServiceListFromDb reads back, so the UB filter applies. A missing
     * key or a wrong type throws, is printed, and yields null.
     */
    private fun parseServiceList(response: JSONObject): ArrayList<ServiceItem>? {
        var serId: String?
        var oprId: String?
        var serMode: String?
        var serviceItem: ServiceItem
        var ub: Int
        val serviceList: ArrayList<ServiceItem> = ArrayList()
        try {
            val stcode = response.getInt("STCODE")
            if (stcode == 0) {
                // Handles STMSG both as an array and as a lone object. For a single service, both
                // branches produce the same one-item list.
                if (response["STMSG"] is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    for (i1 in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i1)
                        serviceItem = ServiceItem()
                        serId = jsonObject.getString("SERID")
                        oprId = jsonObject.getString("OPRID")
                        serMode = jsonObject.getString("SERMODE")
                        val serName = jsonObject.getString("SERNAME")
                        val serType = jsonObject.getString("SERTYPE")
                        val serCode = jsonObject.getString("SERCODE")
                        val rem = jsonObject.getString("REM")
                        ub = jsonObject.getInt("UB")
                        serviceItem.setSerId(serId)
                        serviceItem.setOprId(oprId)
                        serviceItem.setSerMode(serMode)
                        serviceItem.setSerName(serName)
                        serviceItem.setSerType(serType)
                        serviceItem.setSerCode(serCode)
                        serviceItem.setRem(rem)
                        serviceItem.setUb(ub)
                        serviceList.add(serviceItem)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")
                    serviceItem = ServiceItem()
                    serId = jsonObject.getString("SERID")
                    oprId = jsonObject.getString("OPRID")
                    serMode = jsonObject.getString("SERMODE")
                    val serName = jsonObject.getString("SERNAME")
                    val serType = jsonObject.getString("SERTYPE")
                    val serCode = jsonObject.getString("SERCODE")
                    val rem = jsonObject.getString("REM")
                    ub = jsonObject.getInt("UB")
                    serviceItem.setSerId(serId)
                    serviceItem.setOprId(oprId)
                    serviceItem.setSerMode(serMode)
                    serviceItem.setSerName(serName)
                    serviceItem.setSerType(serType)
                    serviceItem.setSerCode(serCode)
                    serviceItem.setRem(rem)
                    serviceItem.setUb(ub)
                    serviceList.add(serviceItem)
                }
                // Clearing before inserting makes the table mirror this response exactly. If
                // nothing was parsed, for example an empty array, the old table is kept.
                serviceList.let {
                    if (it.size > 0) {
                        database.clearTable(database.getServiceTable())
                        database.insertServiceList(database.getServiceTable(), serviceList)
                    }
                }
                return loadServiceListFromDb()
            } else {
                val strmsg = response.getString("STMSG")
                showAlert(this, strmsg, DrawableRes.nperror)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return null
    }

    /**
     * Reads every row of the service table and keeps only the rows whose UB column is 1. It stores
     * them in the serviceList field only when at least one remains. For example, three rows with
     * UB 1, 0 and 1 give a two-item field.
     */
    private fun loadServiceListFromDb(): ArrayList<ServiceItem>? {
        var cursor: Cursor? = null
        try {
            val opDbSb = StringBuilder()
            opDbSb.append("Select * ")
            opDbSb.append("From ")
            opDbSb.append(database.getServiceTable())
            cursor = database.runQuery(opDbSb.toString())
            val serviceList: MutableList<ServiceItem> = ArrayList()
            // Checking count > 0 before moveToFirst means the do/while never reads from an empty
            // cursor.
            if (cursor != null && cursor!!.count > 0) {
                cursor!!.moveToFirst()
                do {
                    val OPDID = cursor!!.getString(cursor!!.getColumnIndex(database.getSerIdColumn()))
                    val OPDSC = cursor!!.getString(cursor!!.getColumnIndex(database.getSerNameColumn()))
                    val OPDCODE = cursor!!.getString(cursor!!.getColumnIndex(database.getSerCodeColumn()))
                    val item = ServiceItem()
                    item.setSerId(OPDID)
                    item.setSerName(OPDSC)
                    item.setSerCode(OPDCODE)
                    item.setSerMode(
                        cursor!!.getString(
                            cursor!!.getColumnIndex(
                                database.getSerModeColumn()
                            )
                        )
                    )
                    item.setUb(
                        cursor!!.getInt(
                            cursor!!.getColumnIndex(
                                database.getUbColumn()
                            )
                        )
                    )
                    // only services with UB == 1 are offered
                    if (item.getUb() == 1) {
                        serviceList.add(item)
                    }
                } while (cursor!!.moveToNext())
                serviceList?.let {
                    if (it.size > 0) {
                        this.serviceList = serviceList
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // When runQuery throws, cursor is still null and there is nothing to close.
            cursor?.close()
            // The helper is closed after every load, just as the search watcher does after each
            // query.
            database.close()
        }

        // This resolves to the field this.serviceList, not to the local list declared inside try.
        // With an empty table, or no UB-1 rows, the previous field value is returned; on the first
        // call from onCreate that is an empty list.
        return serviceList as ArrayList<ServiceItem>?
    }

    private var displayDate: String? = null
    private var toYear = 0
    /**
     * Builds a new adapter over the given list and attaches it to the dialog's RecyclerView. An
     * empty list leaves the current adapter in place, so the previous entries stay on screen.
     */
    private fun setupOperatorList(operatorList: ArrayList<ServiceItem>) {
        operatorList.let {
            if (it.size>0) {
                operatorAdapter = ServiceLogoAdapter(this, it, "Report")
                operatorRecycler!!.layoutManager = LinearLayoutManager(this)
                operatorRecycler!!.itemAnimator = DefaultItemAnimator()
                operatorRecycler!!.adapter = operatorAdapter
            }
        }
    }

    /**
     * When STCODE is 0, fills transactionList from STMSG, which may be an array or a single
     * object. It then publishes the list through AppSettings.setReportList, opens NPSerreport with
     * the page type, and finishes this screen. If the parsed list is empty, nothing changes on
     * screen. Any other STCODE shows STMSG as an alert. Every path returns null; the work is in
     * the side effects.
     */
    private fun parseTransactions(response: JSONObject): ArrayList<ServiceItem>? {
        try {
            val stcode: Int = response.getInt("STCODE")
            if (stcode == 0) {
                if (transactionList.size > 0) {
                    transactionList.clear()
                }
                if (response["STMSG"] is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val item = ServiceItem()
                        val trnNo = jsonObject.getString("TRNNO")
                        val trnDate = jsonObject.getString("TRNDATE")
                        val serId = jsonObject.getString("SERID")
                        val proId = jsonObject.getString("PROID")
                        val serName = jsonObject.getString("SERNAME")
                        val trnSerType = jsonObject.getString("SERTYPE")
                        val custNo = jsonObject.getString("CUSTNO")
                        val amt = jsonObject.getString("AMT")
                        val oprId = jsonObject.getString("OPRID")
                        val sttDsc = jsonObject.getString("STTDSC")
                        val sttMsg = jsonObject.getString("STTMSG")
                        item.setTrnNo(trnNo)
                        item.setTrnDate(trnDate)
                        item.setSerId(serId)
                        item.setProId(proId)
                        item.setSerName(serName)
                        item.setTrnSerType(trnSerType)
                        item.setCustNo(custNo)
                        item.setAmt(amt)
                        item.setOprId(oprId)
                        item.setSttDsc(sttDsc)
                        item.setSttMsg(sttMsg)
                        transactionList.add(item)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")
                    val item = ServiceItem()
                    val trnNo = jsonObject.getString("TRNNO")
                    val trnDate = jsonObject.getString("TRNDATE")
                    val serId = jsonObject.getString("SERID")
                    val proId = jsonObject.getString("PROID")
                    val serName = jsonObject.getString("SERNAME")
                    val trnSerType = jsonObject.getString("SERTYPE")
                    val custNo = jsonObject.getString("CUSTNO")
                    val amt = jsonObject.getString("AMT")
                    val oprId = jsonObject.getString("OPRID")
                    val sttDsc = jsonObject.getString("STTDSC")
                    val sttMsg = jsonObject.getString("STTMSG")
                    item.setTrnNo(trnNo)
                    item.setTrnDate(trnDate)
                    item.setSerId(serId)
                    item.setProId(proId)
                    item.setSerName(serName)
                    item.setTrnSerType(trnSerType)
                    item.setCustNo(custNo)
                    item.setAmt(amt)
                    item.setOprId(oprId)
                    item.setSttDsc(sttDsc)
                    item.setSttMsg(sttMsg)
                    transactionList.add(item)
                }
                // Only a non-empty list leaves the screen. finish() takes this activity off the
                // back stack.
                if (transactionList.size > 0) {
                    AppSettings.setReportList(transactionList)
                    val go = Intent(this, NPSerreport::class.java)
                    go.putExtra("page_type", pageType)
                    startActivity(go)
                    this.overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left
                    )
                    finish()
                }
            } else {
                val stmsg = response.getString("STMSG")
                showAlert(this, stmsg, DrawableRes.nperror)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return null
    }

    /**
     * Creates a fresh dialog on each call, points operatorRecycler at its list and attaches
     * OperatorSearchWatcher to the search box. serviceList must be non-null, which onCreate
     * ensures. When the list is empty, the search box is hidden and the no-operator text is shown
     * instead.
     */
    fun showOperatorDialog(view: TextView) {
        operatorDialog = Dialog(this, R.style.NPDialogSlideAnim)
        // Both branches set the same transparent background, so the SDK check does not change the
        // outcome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) operatorDialog!!.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) else operatorDialog!!.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        operatorDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        operatorDialog!!.setContentView(LayoutRes.select_opertor)
        // Set cancelable
        operatorDialog!!.setCancelable(true)
        val editText = operatorDialog!!.findViewById<EditText>(R.id.dialog_et_operator)
        operatorRecycler = operatorDialog!!.findViewById(R.id.dialog_operator)
        val noOperator = operatorDialog!!.findViewById<TextView>(R.id.dialog_et_nooperator)
        editText.addTextChangedListener(OperatorSearchWatcher(editText, this))
        // Keeps the soft keyboard hidden when the dialog opens, until the user taps the search
        // box.
        operatorDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        serviceList!!.let {
            if (it.size > 0) {
                operatorAdapter = ServiceLogoAdapter(this, it as ArrayList<ServiceItem>, "Report")
                operatorRecycler!!.layoutManager = LinearLayoutManager(this)
                operatorRecycler!!.itemAnimator = DefaultItemAnimator()
                operatorRecycler!!.adapter = operatorAdapter
            } else {
                editText.visibility = View.GONE
                noOperator.visibility = View.VISIBLE
            }
        }
        operatorDialog!!.show()
    }

    /**
     * Closes the dialog opened by showOperatorDialog, which must exist for the !! to pass. The
     * code is kept for the SERCODE field of the report request; the name is only displayed.
     */
    override fun onServiceSelected(sercode: String, sernm: String) {
        super.onServiceSelected(sercode, sernm)
        operatorDialog!!.dismiss()
        serviceCode3 = sercode
        selectedOperatorText.text = sernm
    }

    /**
     * After the default back handling, opens NPReportList with a left-to-right transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val d = Intent(this, NPReportList::class.java)
        startActivity(d)
        this@NPUtilitytransactionReport.overridePendingTransition(
            AnimRes.pull_in_left,
            AnimRes.push_out_right
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_npwallet_report)
        val drawable = ColorDrawable(Color.parseColor(AppSettings.getThemeColor()))
        supportActionBar!!.setBackgroundDrawable(drawable)
        val _DateArrays = ArrayList<Any>()
        statusMap = HashMap()
        serviceList = ArrayList()
        val intent = intent
        // Without a pagenm extra, pageType stays empty and operatorType stays 0.
        if (intent.hasExtra("pagenm")) {
            pageType = intent.getStringExtra("pagenm")!!
            operatorType = if(pageType == resources.getString(StringRes.utilityreport)) {
                0 } else { 1 }
        }
        statusSpinner = findViewById(R.id.wallet_status)
        val fromDateView = findViewById<TextView>(R.id.setwalletFromdate)
        val toDateView = findViewById<TextView>(R.id.setwalletTodate)
        selectedOperatorText = findViewById(R.id.txt_oprlist)
        val ll_opr = findViewById<LinearLayout>(R.id.ll_opr)
        val btnwalletreport = findViewById<Button>(R.id.btn_walletreport)
        val mobileno = findViewById<EditText>(R.id.mobileno)
        ll_opr.visibility = View.VISIBLE
        mobileno.visibility = View.GONE

        // The label array and the id array are paired by index, so the id array needs at least as
        // many entries as the label array. A repeated label keeps the id of its last occurrence.
        val statusOptionwallet = resources.getStringArray(ArrayIds.np_statusOption)
        val statusidwallet = resources.getStringArray(ArrayIds.np_statusID)
        val statusList = ArrayList(
            Arrays.asList(
                *statusOptionwallet
            )
        )
        val reports = this
        selectedOperatorText.setOnClickListener { showOperatorDialog(selectedOperatorText) }
        for (i in statusOptionwallet.indices) {
            val opdsc = statusOptionwallet[i]
            val opdid = statusidwallet[i]
            statusMap!![opdsc] = opdid
        }
        val spinnerAdapter =
            StatusSpinnerAdapter(
                this@NPUtilitytransactionReport,
                LayoutRes.np_listview_raw,
                R.id.desc,
                statusList as ArrayList<String?>
            )
        statusSpinner!!.adapter = spinnerAdapter
        // Both ends of the range start at today. Calendar.MONTH is 0-based, so day 5 with
        // Calendar.MONTH 2 gives fromMonth 3 and the text "5/3/" followed by the year, with no
        // zero padding.
        val c = Calendar.getInstance()
        fromYear = c[Calendar.YEAR]
        fromMonth = c[Calendar.MONTH] + 1
        fromDay = c[Calendar.DAY_OF_MONTH]
        toDay = fromDay
        toYear = fromYear
        toMonth = fromMonth
        fromDateText = "$fromDay/$fromMonth/$fromYear"
        toDateText = "$toDay/$toMonth/$toYear"
        displayDate = "$fromDay/$fromMonth/$fromYear"
        fromDateView.text = displayDate
        toDateView.text = displayDate
        fromDateView.setOnClickListener {
            // The picker takes a 0-based month, hence fromMonth - 1 here and monthOfYear + 1 in
            // the callback. Reopening the picker starts from the last chosen date.
            val datePickerDialog = DatePickerDialog(
                this@NPUtilitytransactionReport, { view, year, monthOfYear, dayOfMonth ->
                    fromDay = dayOfMonth
                    fromMonth = monthOfYear + 1
                    fromYear = year
                    fromDateView.text = "$fromDay/$fromMonth/$fromYear"
                }, fromYear, fromMonth - 1, fromDay
            )
            datePickerDialog.show()
        }
        toDateView.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this@NPUtilitytransactionReport, { view, year, monthOfYear, dayOfMonth ->
                    toDay = dayOfMonth
                    toMonth = monthOfYear + 1
                    toYear = year
                    toDateView.text = "$toDay/$toMonth/$toYear"
                }, toYear, toMonth - 1, toDay
            )
            datePickerDialog.show()
        }

        // The service list is fetched from the server only when the table gives no UB-1 services.
        // The alert is shown first, then the request is sent. The callback stores and reloads the
        // list but does not rebuild an already open dialog.
        try {
            val list: ArrayList<ServiceItem>? = loadServiceListFromDb()
            list!!.let {
                if (it.size <= 0) {
                    showAlert(
                        this,
                        "Operator Not Found,Please try after sometime or Invalid Operator Character",
                        DrawableRes.nperror
                    )
                    callSoapService(
                        "<REQTYPE>NPWAGSL</REQTYPE>" +
                                "<OU>$operatorType</OU>",
                        "NPWA_GetServiceList",
                        "AppService.asmx",
                        this,
                        object : JsonCallback {
                            override fun onJsonResult(json_data: JSONObject) {
                                val response = parseServiceResponse(this@NPUtilitytransactionReport, json_data)
                                if (getServiceList(this@NPUtilitytransactionReport) == null) {
                                    showAlert(this@NPUtilitytransactionReport, "Empty Data", DrawableRes.nperror)
                                }
                            }
                        })
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        btnwalletreport.setOnClickListener {
            // A position below 0 means nothing is selected. The error is set on the spinner's
            // first child view, and the cast requires that view to be a TextView.
            if (statusSpinner!!.selectedItemPosition < 0) {
                val errorText =
                    statusSpinner!!.getChildAt(0) as TextView
                errorText.error = resources.getString(StringRes.plsselectstatusoption)
                statusSpinner!!.requestFocus()
            } else {
                val statusMsg = statusSpinner!!.selectedItem.toString()
                // The status id is looked up by the shown label. The dates are taken from the view
                // text, so they keep the day/month/year form without padding.
                statusId = (statusMap!![statusMsg])
                fromDateText = fromDateView.text.toString()
                toDateText = toDateView.text.toString()
                val mobileNo = mobileno.text.toString()
                val requestXml = "<REQTYPE>NPWAUBTR</REQTYPE>" +
                        "<FDT>$fromDateText</FDT>" +
                        "<TDT>$toDateText</TDT>" +
                        "<ST>$statusId</ST>" +
                        "<SERCODE>$serviceCode3</SERCODE>" +
                        "<OU>$operatorType</OU>"
                // reports holds this activity because, inside the callback object, this refers to
                // the JsonCallback.
                callSoapService(requestXml, "NPWA_UBTransactionRep", "AppService.asmx", reports, object: JsonCallback {
                    override fun onJsonResult(json_data: JSONObject) {
                        super.onJsonResult(json_data)
                        parseTransactionResponse(reports, json_data)
                    }

                })
            }
        }
    }

    /**
     * Gives OperatorSearchWatcher and the JsonCallback objects access to this activity's private
     * members, with the instance passed in explicitly.
     */
    companion object {
        fun parseServiceResponse(
            report: NPUtilitytransactionReport,
            response: JSONObject
        ): ArrayList<ServiceItem>? {
            return report.parseServiceList(response)
        }

        fun getServiceList(report: NPUtilitytransactionReport): List<ServiceItem>? {
            return report.serviceList
        }

        fun refreshOperatorList(
            report: NPUtilitytransactionReport,
            operatorList: ArrayList<ServiceItem>
        ) {
            report.setupOperatorList(operatorList)
        }

        fun parseTransactionResponse(
            report: NPUtilitytransactionReport,
            response: JSONObject
        ): ArrayList<ServiceItem>? {
            return report.parseTransactions(response)
        }
    }
}
