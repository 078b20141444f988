/*
 * Collects a date range, a status and a service, then asks a SOAP service for a transaction report
 * and hands the rows to NPOtherSerreport. onCreate fills the status spinner from two parallel
 * string arrays and sets both dates to today. It then loads services from the local table, and
 * calls the service only when that table has no status-1 rows; parseServices writes the fetched
 * rows back and reloads them. Tapping the operator field opens a dialog whose list SearchWatcher
 * filters against the same table, and picking an entry stores its code in serviceCode2. The search
 * button builds the request from these fields, and parseTransactionResponse stores the result in
 * AppSettings.transactionList before switching screens.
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
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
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

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements ServiceSelectListener so the operator dialog's adapter can report the chosen service
 * back through onServiceSelected.
 */
class NPOtherUtilitytransactionReport : MainActivity(), ServiceSelectListener {
    /**
     * Holds 0 or 1, chosen in onCreate from the "pagenm" extra, and is sent as the OU element in
     * both the service-list request and the report request.
     */
    private var reportType: Int = 0
    /**
     * The from and to date parts keep months 1-based, as Calendar.MONTH + 1, so every
     * DatePickerDialog call subtracts 1 again.
     */
    private var fromYear: Int = 0
    private var fromMonth: Int = 0
    private var fromDay: Int = 0
    private var toYear: Int = 0
    private var toMonth: Int = 0
    private var toDay: Int = 0
    private var displayDate = ""
    /**
     * Cached operator list; loadServicesFromDb replaces it only when at least one status-1 row is
     * found, otherwise the previous value stays.
     */
    private var serviceList: ArrayList<ServiceItem>? = null
    lateinit var operatorAdapter: ServiceLogoAdapter
    private lateinit var statusMap: HashMap<String, String>
    /**
     * Empty until a service is picked in the dialog; its current value is sent as SERCODE when the
     * search runs.
     */
    private var serviceCode2 = ""
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var operatorDialog: Dialog? = null
    /**
     * Bound to the RecyclerView of the most recent dialog; populateOperatorList dereferences it
     * with !!, so showOperatorDialog must run first.
     */
    private var operatorList: RecyclerView? = null
    lateinit var operatorTextView: TextView
    private val pageType = ""
    private lateinit var statusSpinner: Spinner
    /**
     * Replaced on each search by the statusMap lookup of the selected spinner label.
     */
    private var statusId: String? = "-1"
    /**
     * Report rows from parseTransactionResponse are appended here, and the same list object is
     * assigned to AppSettings.transactionList.
     */
    private val transactionList = ArrayList<ServiceItem>()

    /**
     * Built as a field initializer, so the database name is "NP" followed by AppSettings.dbPrefix
     * and the helper exists before onCreate runs.
     */
    val dbHelper = DatabaseHelper(this, "NP" + AppSettings.dbPrefix, null, AppSettings.dbVersion)

    /**
     * Maps a service-list response to ServiceItem rows. STCODE 0 means STMSG holds either an array
     * or a single object, and both shapes fill the same eight fields. The rows then replace the
     * local table, and the result is read back from the database. Any other STCODE shows STMSG as
     * an error alert and returns null. A missing key throws, prints the trace and returns null
     * before anything is written. Example: an array of three with UB 1, 0, 1 leaves three rows in
     * the table but returns two items.
     */
    private fun parseServices(response: JSONObject): ArrayList<ServiceItem>? {
        val serviceList = ArrayList<ServiceItem>()

        try {
            val stCode = response.getInt("STCODE")

            if (stCode == 0) {
                val msgObj = response.get("STMSG")
                if (msgObj is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        val service = ServiceItem()
                        service.serviceId = jsonObject.getString("SERID")
                        service.operatorId = jsonObject.getString("OPRID")
                        service.serviceMode = jsonObject.getString("SERMODE")
                        service.serviceName = jsonObject.getString("SERNAME")
                        service.serviceType = jsonObject.getString("SERTYPE")
                        service.serviceCode = jsonObject.getString("SERCODE")
                        service.remark = jsonObject.getString("REM")
                        service.status = jsonObject.getInt("UB")

                        serviceList.add(service)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")

                    val service = ServiceItem()
                    service.serviceId = jsonObject.getString("SERID")
                    service.operatorId = jsonObject.getString("OPRID")
                    service.serviceMode = jsonObject.getString("SERMODE")
                    service.serviceName = jsonObject.getString("SERNAME")
                    service.serviceType = jsonObject.getString("SERTYPE")
                    service.serviceCode = jsonObject.getString("SERCODE")
                    service.remark = jsonObject.getString("REM")
                    service.status = jsonObject.getInt("UB")

                    serviceList.add(service)
                }

                // The table is cleared only when there is something to insert, so a response with
                // a zero-length array leaves the old rows in place.
                if (serviceList.size > 0) {
                    dbHelper.clearTable(dbHelper.tableName)
                    dbHelper.insertServices(dbHelper.tableName, serviceList)
                }

                // Returns the reloaded list rather than the parsed one, so only status-1 entries
                // come back, carrying just the columns that loadServicesFromDb reads.
                return loadServicesFromDb()

            } else {
                showAlert(this, response.getString("STMSG"), R.drawable.nperror)
                return null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads every row of the service table, keeps those whose balanceColumn value is 1, and
     * returns the serviceList field rather than the local list. The cursor and the helper are
     * closed in finally, even when a column lookup throws.
     */
    private fun loadServicesFromDb(): ArrayList<ServiceItem>? {
        var cursor: Cursor? = null
        try {
            cursor = dbHelper.query("Select * From " + dbHelper.tableName)
            val serviceList = ArrayList<ServiceItem>()

            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val serId = cursor.getString(cursor.getColumnIndex(dbHelper.serviceIdColumn))
                    val serNm = cursor.getString(cursor.getColumnIndex(dbHelper.serviceNameColumn))
                    val serCode = cursor.getString(cursor.getColumnIndex(dbHelper.serviceCodeColumn))

                    val service = ServiceItem()
                    service.serviceId = serId
                    service.serviceName = serNm
                    service.serviceCode = serCode
                    service.serviceMode = cursor.getString(cursor.getColumnIndex(dbHelper.serviceModeColumn))
                    service.status = cursor.getInt(cursor.getColumnIndex(dbHelper.balanceColumn))

                    // only services flagged with 1 are listed
                    if (service.status == 1) {
                        serviceList.add(service)
                    }

                } while (cursor.moveToNext())

                // With zero qualifying rows the field is left alone, so in onCreate the empty list
                // set just before is returned and its size of 0 triggers the network fetch.
                if (serviceList.size > 0) {
                    this.serviceList = serviceList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            dbHelper.close()
        }

        return this.serviceList
    }

    private fun onOperatorClick(v: View) {
        showOperatorDialog(operatorTextView)

    }

    /**
     * DatePickerDialog takes a 0-based month, hence fromMonth - 1; a stored month of 3 opens the
     * picker on index 2.
     */
    private fun onFromDateClick(tvFromDate: TextView, v: View) {
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { picker, year, month, day ->
            onFromDateSet(tvFromDate, picker, year, month, day)
        }, fromYear, fromMonth - 1, fromDay).show()
    }

    /**
     * Stores the picked month as month + 1 and writes the label as day/month/year without zero
     * padding; day 5 at month index 2 shows as 5/3/ followed by the year. onSearchClick later
     * sends that label text as FDT.
     */
    private fun onFromDateSet(tvFromDate: TextView, view: DatePicker?, year: Int, month: Int, day: Int) {
        fromDay = day
        fromMonth = month + 1
        fromYear = year
        tvFromDate.text = StringBuilder().append(fromDay).append("/")
                .append(fromMonth).append("/").append(fromYear)
    }

    /**
     * Same conversion as the from-date picker, applied to the to-date fields.
     */
    private fun onToDateClick(tvToDate: TextView, v: View) {
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { picker, year, month, day ->
            onToDateSet(tvToDate, picker, year, month, day)
        }, toYear, toMonth - 1, toDay).show()
    }

    /**
     * Mirrors onFromDateSet; the text written here becomes TDT in the request.
     */
    private fun onToDateSet(tvToDate: TextView, view: DatePicker?, year: Int, month: Int, day: Int) {
        toDay = day
        toMonth = month + 1
        toYear = year
        tvToDate.text = StringBuilder().append(toDay).append("/").append(toMonth)
                .append("/").append(toYear)
    }

    /**
     * Builds the report request from what is on screen: the dates come from the two labels' text,
     * the status id from statusMap, and the service code from serviceCode2. The response is
     * handled asynchronously by parseTransactionResponse.
     */
    private fun onSearchClick(tvFromDate: TextView, tvToDate: TextView, mobNo: EditText) {
        // A negative position means no spinner item is selected. The error is then set on the
        // spinner's first child view, which is assumed to be a TextView, and the search stops.
        if (statusSpinner.selectedItemPosition < 0) {
            val errorText = statusSpinner.getChildAt(0) as TextView
            errorText.error = resources.getString(R.string.plsselectstatusoption)
            statusSpinner.requestFocus()
            return
        }

        val statusOption = statusSpinner.selectedItem.toString()
        // Spinner labels are mapped back to ids through the map built in onCreate from the paired
        // string arrays.
        statusId = statusMap[statusOption]
        fromDate = tvFromDate.text.toString()
        toDate = tvToDate.text.toString()
        val mobileNo = mobNo.text.toString()
        val requestParameters = "<REQTYPE>NPWAUBTR</REQTYPE><FDT>$fromDate</FDT><TDT>$toDate</TDT><ST>$statusId</ST><SERCODE>$serviceCode2</SERCODE><OU>$reportType</OU>"
        callSoapService(requestParameters, "NPWA_UBTransactionRep", "AppService.asmx", this, object : JsonCallback {
            override fun onJsonResult(jsonObject: JSONObject) {
                super.onJsonResult(jsonObject)
                parseTransactionResponse(jsonObject)
            }
        })
    }

    /**
     * Filters the operator dialog's list as the user types. Three or more characters run a LIKE
     * query on the service name column. One or two characters do nothing, and an empty field
     * restores the full serviceList. Both afterTextChanged and onTextChanged handle the empty
     * case.
     */
    class SearchWatcher(private val text: EditText?, private val report: NPOtherUtilitytransactionReport) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (text!!.text.toString() == "") {
                try {
                    // Throws when serviceList is null; the catch only prints the trace, so the
                    // list keeps its current contents.
                    report.populateOperatorList(report.serviceList!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var cursor: Cursor? = null
            val data = s.toString()

            Log.d("text", "" + data)

            val txtLength = data.length

            if (text != null) {
                // With fewer than three characters no query is made, which keeps short inputs from
                // running the LIKE search.
                if (txtLength >= 3) {
                    try {
                        // quotes are doubled so the typed text stays inside the SQL literal
                        cursor = report.dbHelper.query("Select * From " + report.dbHelper.tableName + " Where " + report.dbHelper.serviceNameColumn + " like '%" + data.replace("'", "''") + "%'")
                        val serviceList = ArrayList<ServiceItem>()

                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToFirst()
                            do {
                                val serId = cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceIdColumn))
                                val serNm = cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceNameColumn))
                                val serCode = cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceCodeColumn))

                                val service = ServiceItem()
                                service.serviceId = serId
                                service.serviceName = serNm
                                service.serviceCode = serCode
                                service.serviceMode = cursor.getString(cursor.getColumnIndex(report.dbHelper.serviceModeColumn))
                                service.status = cursor.getInt(cursor.getColumnIndex(report.dbHelper.balanceColumn))

                                serviceList.add(service)

                            } while (cursor.moveToNext())

                            // A successful match replaces the adapter with the filtered rows. When
                            // nothing matches, an alert is shown instead and the previous list
                            // stays visible.
                            if (serviceList.size > 0) {
                                report.populateOperatorList(serviceList)
                            }
                        } else {
                            val msg = "Operator Not Found,Please try after sometime or Invalid Operator Character"
                            report.showAlert(report, msg, R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                        report.dbHelper.close()
                    }
                } else if (txtLength == 0) {
                    // Unlike afterTextChanged, this call has no try/catch, so a null serviceList
                    // here throws out of the text callback.
                    report.populateOperatorList(report.serviceList!!)
                }
            }
        }
    }

    /**
     * Installs a fresh adapter, layout manager and animator for the given list. An empty list
     * leaves the current adapter untouched. It relies on operatorList having been set by
     * showOperatorDialog.
     */
    private fun populateOperatorList(serviceList: ArrayList<ServiceItem>) {
        if (serviceList.size > 0) {

            operatorAdapter = ServiceLogoAdapter(this, serviceList, "Report")
            operatorList!!.layoutManager = LinearLayoutManager(this)
            operatorList!!.itemAnimator = DefaultItemAnimator()

            operatorList!!.adapter = operatorAdapter
        }
    }

    /**
     * Maps a report response into transactionList using the same array-or-single-object handling
     * as parseServices. It opens NPOtherSerreport only when the list is non-empty. It returns null
     * on every path, so its result is only visible through AppSettings.
     */
    private fun parseTransactionResponse(response: JSONObject): ArrayList<ServiceItem>? {

        try {
            val stCode = response.getInt("STCODE")

            // STCODE 0 with a zero-length array adds nothing and opens nothing, so the user gets
            // no feedback in that case.
            if (stCode == 0) {
                val msgObj = response.get("STMSG")
                if (msgObj is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        val service = ServiceItem()
                        service.trnNo = jsonObject.getString("TRNNO")
                        service.trnDate = jsonObject.getString("TRNDATE")
                        service.serviceId = jsonObject.getString("SERID")
                        service.proId = jsonObject.getString("PROID")
                        service.serviceName = jsonObject.getString("SERNAME")
                        service.serType = jsonObject.getString("SERTYPE")
                        service.custNo = jsonObject.getString("CUSTNO")
                        service.amount = jsonObject.getString("AMT")
                        service.operatorId = jsonObject.getString("OPRID")
                        service.sttDesc = jsonObject.getString("STTDSC")
                        service.sttMsg = jsonObject.getString("STTMSG")

                        transactionList.add(service)
                    }
                } else {
                    val jsonObject = response.getJSONObject("STMSG")

                    val service = ServiceItem()
                    service.trnNo = jsonObject.getString("TRNNO")
                    service.trnDate = jsonObject.getString("TRNDATE")
                    service.serviceId = jsonObject.getString("SERID")
                    service.proId = jsonObject.getString("PROID")
                    service.serviceName = jsonObject.getString("SERNAME")
                    service.serType = jsonObject.getString("SERTYPE")
                    service.custNo = jsonObject.getString("CUSTNO")
                    service.amount = jsonObject.getString("AMT")
                    service.operatorId = jsonObject.getString("OPRID")
                    service.sttDesc = jsonObject.getString("STTDSC")
                    service.sttMsg = jsonObject.getString("STTMSG")

                    transactionList.add(service)
                }

                if (transactionList.size > 0) {
                    // The rows travel to the next screen through AppSettings rather than the
                    // intent; only page_type is put in the extras.
                    AppSettings.transactionList = transactionList

                    val intent = Intent(this, NPOtherSerreport::class.java)
                    intent.putExtra("page_type", pageType)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // Closes this screen after starting the report screen, so it is not left
                    // beneath it.
                    finish()

                }
            } else {
                showAlert(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Builds a new dialog on every call and rebinds operatorList and a new SearchWatcher to it.
     * When serviceList is empty, the search field is hidden and the "no operator" view is shown.
     * serviceList!! throws if the list is null.
     */
    fun showOperatorDialog(edTxt: TextView) {
        operatorDialog = Dialog(this, R.style.NPDialogSlideAnim)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            operatorDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            operatorDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        operatorDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        operatorDialog!!.setContentView(R.layout.select_opertor)
        operatorDialog!!.setCancelable(true)
        val et_operator = operatorDialog!!.findViewById<EditText>(R.id.dialog_et_operator)
        operatorList = operatorDialog!!.findViewById(R.id.dialog_operator)
        val noOperator = operatorDialog!!.findViewById<TextView>(R.id.dialog_et_nooperator)
        et_operator.addTextChangedListener(SearchWatcher(et_operator, this))
        // The soft keyboard stays hidden when the dialog opens, even though the filter field has
        // focusable text.
        operatorDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        if (serviceList!!.size > 0) {

            operatorAdapter = ServiceLogoAdapter(this, serviceList!!, "Report")
            operatorList!!.layoutManager = LinearLayoutManager(this)
            operatorList!!.itemAnimator = DefaultItemAnimator()

            operatorList!!.adapter = operatorAdapter
        } else {
            et_operator.visibility = View.GONE
            noOperator.visibility = View.VISIBLE
        }

        operatorDialog!!.show()

    }


    /**
     * Called when an entry is chosen in the operator dialog. It closes the dialog, keeps the code
     * for the next search's SERCODE and shows the name in the operator field. operatorDialog!!
     * assumes the dialog was opened first.
     */
    override fun onServiceSelected(sercode: String, sernm: String) {
        super.onServiceSelected(sercode, sernm)
        operatorDialog!!.dismiss()
        serviceCode2 = sercode
        operatorTextView.text = sernm
    }

    /**
     * After the inherited back handling, explicitly opens NPReportList with the reverse slide
     * animation.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)

        // AppSettings.actionBarColor must be a string Color.parseColor accepts, or onCreate throws
        // here.
        val actionBarColor = Color.parseColor(AppSettings.actionBarColor)
        val colorDrawable = ColorDrawable(actionBarColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val statusOption = ArrayList<String>()
        statusMap = HashMap()

        serviceList = ArrayList()

        val intent = intent
        // reportType becomes 0 only when the extra equals the utilityreport string and 1 for any
        // other value. It stays 0 when the extra is absent, and it must be set before the service
        // request below reads it.
        if (intent.hasExtra("pagenm")) {
            val pageType = intent.getStringExtra("pagenm")!!
            if (pageType == resources.getString(R.string.utilityreport)) {
                reportType = 0
            } else {
                reportType = 1
            }
        }

        statusSpinner = findViewById(R.id.wallet_status)
        val tvFromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val tvToDate = findViewById<TextView>(R.id.setwalletTodate)
        operatorTextView = findViewById(R.id.txt_oprlist)
        val walletreport = findViewById<Button>(R.id.btn_walletreport)
        val mobNo = findViewById<EditText>(R.id.mobileno)
        val opr = findViewById<LinearLayout>(R.id.ll_opr)

        opr.visibility = View.VISIBLE
        mobNo.visibility = View.GONE

        val status = resources.getStringArray(R.array.np_statusOption)
        val statusId = resources.getStringArray(R.array.np_statusID)

        val statusList = ArrayList(status.asList())
        operatorTextView!!.setOnClickListener { v -> onOperatorClick(v) }


        // The two arrays are paired by index; the id array must be at least as long as the label
        // array, or this loop throws.
        for (i in status.indices) {
            val sttId = statusId[i]
            val sttNm = status[i]
            statusMap[sttNm] = sttId
        }

        val listAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusList)
        statusSpinner.adapter = listAdapter

        // Both dates default to today, with the month shifted to 1-based to match the date
        // setters.
        val c = Calendar.getInstance()
        fromYear = c.get(Calendar.YEAR)
        fromMonth = c.get(Calendar.MONTH) + 1
        fromDay = c.get(Calendar.DAY_OF_MONTH)

        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay

        // These strings are overwritten from the labels when a search runs, so the labels are what
        // the request actually uses.
        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"

        displayDate = StringBuilder().append(fromDay)
                .append("/").append(fromMonth).append("/")
                .append(fromYear).toString()

        tvFromDate.text = displayDate
        tvToDate.text = displayDate

        tvFromDate.setOnClickListener { v -> onFromDateClick(tvFromDate, v) }
        tvToDate.setOnClickListener { v -> onToDateClick(tvToDate, v) }

        // Local table first: the service-list request goes out only when no status-1 row is
        // cached. parseServices then refreshes the serviceList field through loadServicesFromDb.
        try {
            serviceList = loadServicesFromDb()
            if (serviceList!!.size <= 0) {
                val reqParam = "<REQTYPE>NPWAGSL</REQTYPE><OU>$reportType</OU>"
                callSoapService(reqParam, "NPWA_GetServiceList", "AppService.asmx", this, object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        parseServices(jsonObject)
                        if (serviceList == null) {
                            showAlert(this@NPOtherUtilitytransactionReport, "Empty Data", R.drawable.nperror)
                        }
                    }
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The search button is wired last, after the spinner, dates and service list are prepared;
        // mobNo is passed along even though it was hidden above.
        walletreport.setOnClickListener { v -> onSearchClick(tvFromDate, tvToDate, mobNo) }
    }
}
