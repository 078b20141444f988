/*
 * Lets the user pick a date range, a status and a mobile number, sends them as a
 * transaction-report SOAP request, and turns the JSON reply into ReportItem objects. The date
 * pickers and the search button go through companion functions that read and write this activity's
 * fields directly. As a result, the day, month and year fields hold the last chosen dates with
 * 1-based months. A reply with items is stored through AppSettings.setwalletrpt, the screen named
 * by reportListScreen starts, and this screen finishes. Subclasses can override reportType,
 * reportMethod and reportListScreen to run the same flow for another report.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ReportItem
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

open class NPWalletReport : MainActivity() {
    private var statusSpinner: Spinner? = null
    /**
     * Maps each status description shown in the spinner to the id at the same index of
     * np_statusID; it is filled in onCreate.
     */
    private var statusIdMap: HashMap<String, String>? = null
    private var statusId: String? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * The date fields hold months 1 to 12; the pickers subtract 1 when opening and add 1 when a
     * date is set.
     */
    private var fromDay = 0
    private var fromMonth = 0
    private var fromYear = 0
    private var toDay = 0
    private var toYear = 0
    private var toMonth = 0
    /**
     * Today's date in unpadded d/M/yyyy form, used as the starting text of both date labels.
     */
    private var defaultDate: String? = null
    /**
     * parseTransactions appends to this list and nothing here clears it, so items from an earlier
     * reply on the same screen stay in it.
     */
    private val transactions = ArrayList<ReportItem>()
    /** Request tag, SOAP method and list screen of the report (NPPaytmUPIReport uses its own). */
    protected open val reportType = "NPWAEPPWTR"
    protected open val reportMethod = "NPWA_EPPWTransactionRep"
    protected open val reportListScreen: Class<*> = NPWalletrptlist::class.java

    companion object {
        /**
         * DatePickerDialog uses 0-based months, so the stored month is lowered by 1 when the
         * picker opens and the picked month is raised by 1. Picking day 5 of the third month gives
         * month 2 from the picker, stored as 3, and a label starting "5/3/".
         */
        private fun onFromDateClicked(activity: NPWalletReport, fromdate: TextView, v: View) {
            val dpd = DatePickerDialog(
                activity,
                { picker, year, month, day ->
                    activity.fromDay = day
                    activity.fromMonth = month + 1
                    activity.fromYear = year
                    fromdate.text =
                        java.lang.String.valueOf(activity.fromDay) + "/" + java.lang.String.valueOf(activity.fromMonth) + "/" + java.lang.String.valueOf(
                            activity.fromYear
                        )


                }, activity.fromYear, activity.fromMonth - 1, activity.fromDay
            )

            dpd.show()
        }

        /**
         * Works like onFromDateClicked but on the to-date fields and label; the two dates are
         * chosen independently.
         */
        private fun onToDateClicked(activity: NPWalletReport, todate: TextView, v: View) {
            val dpd = DatePickerDialog(
                activity,
                { picker, year, month, day ->
                    activity.toDay = day
                    activity.toMonth = month + 1
                    activity.toYear = year
                    todate.text =
                        java.lang.String.valueOf(activity.toDay) + "/" + java.lang.String.valueOf(activity.toMonth) + "/" + java.lang.String.valueOf(
                            activity.toYear
                        )

                }, activity.toYear, activity.toMonth - 1, activity.toDay
            )
            dpd.show()
        }

        private fun onSearchClicked(
            activity: NPWalletReport,
            fromdate: TextView,
            todate: TextView,
            mobile: EditText,
            v: View
        ) {
            // selectedItemPosition is -1 when nothing is selected; the error then goes on the
            // spinner's first child view, cast to TextView.
            val pos = activity.statusSpinner!!.selectedItemPosition
            if (pos < 0) {
                val selectedTextView = activity.statusSpinner!!.getChildAt(0) as TextView
                selectedTextView.error = activity.resources.getString(R.string.plsselectstatusoption)
                activity.statusSpinner!!.requestFocus()
                return
            }

            val selectedStatusDescription = activity.statusSpinner!!.selectedItem.toString()
            // The id is looked up by the displayed description in the map built in onCreate; a
            // description missing from it gives null.
            activity.statusId = activity.statusIdMap!![selectedStatusDescription]

            assert(activity.statusId != null)
            // Dates are sent as the labels' unpadded d/M/yyyy text; only the mobile number is
            // passed through htmlEncode.
            activity.fromDate = fromdate.text.toString()
            activity.toDate = todate.text.toString()
            val cmobno = mobile.text.toString()

            // The request tag and method come from the overridable reportType and reportMethod, so
            // a subclass sends its own report with the same parameters.
            activity.callSoapService(
                "<REQTYPE>${activity.reportType}</REQTYPE><FDT>${activity.fromDate}</FDT><TDT>${activity.toDate}</TDT><ST>${activity.statusId}</ST><CMOBNO>${TextUtils.htmlEncode(cmobno)}</CMOBNO>",
                activity.reportMethod,
                "AppService.asmx",
                activity,
                object : JsonCallback {
                    override fun onJsonResult(obj: JSONObject) {
                        super.onJsonResult(obj)
                        activity.parseTransactions(obj)
                    }
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_npwallet_report)
        val color = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val list = ArrayList<HashMap<String, String>>()
        statusIdMap = HashMap()


        statusSpinner = findViewById(R.id.wallet_status)
        val setfdate = findViewById<TextView>(R.id.setwalletFromdate)
        val settdate = findViewById<TextView>(R.id.setwalletTodate)
        val okbutton = findViewById<Button>(R.id.btn_walletreport)
        val mobile = findViewById<EditText>(R.id.mobileno)

        // Options and ids are paired by index, so np_statusID needs at least as many entries as
        // np_statusOption. A repeated description keeps the id of its last occurrence.
        val statusOptions = resources.getStringArray(R.array.np_statusOption)
        val statusIDs = resources.getStringArray(R.array.np_statusID)

        val statusList = ArrayList(statusOptions.asList())

        for (i in statusOptions.indices) {
            statusIdMap!![statusOptions[i]] = statusIDs[i]
        }
        val statusAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusList)
        statusSpinner!!.adapter = statusAdapter

        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based months the pickers store;
        // both dates start as today.
        val c = Calendar.getInstance()
        fromYear = c.get(Calendar.YEAR)
        fromMonth = c.get(Calendar.MONTH) + 1
        fromDay = c.get(Calendar.DAY_OF_MONTH)
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay

        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"
        defaultDate = "$fromDay/$fromMonth/$fromYear"

        setfdate.text = defaultDate
        settdate.text = defaultDate


        val activity = this

        // Each listener passes this activity and its views into the companion functions, which
        // update the activity's fields.
        setfdate.setOnClickListener { v -> onFromDateClicked(activity, setfdate, v) }
        settdate.setOnClickListener { v -> onToDateClicked(activity, settdate, v) }
        okbutton.setOnClickListener { v -> onSearchClicked(activity, setfdate, settdate, mobile, v) }
    }

    private fun parseTransactions(obj: JSONObject): ArrayList<ReportItem>? {
        try {
            // With STCODE 0, STMSG holds either an array of transactions or a single transaction
            // object; otherwise it holds the error text. Both shapes fill the same seven
            // ReportItem fields.
            if (obj.getInt("STCODE") == 0) {
                if (obj.get("STMSG") is JSONArray) {
                    val trnArray = obj.getJSONArray("STMSG")
                    for (j in 0 until trnArray.length()) {
                        val trnObject = trnArray.getJSONObject(j)
                        val reportItem = ReportItem()
                        reportItem.setTrnid(trnObject.getString("TRNID"))
                        reportItem.setTrndate(trnObject.getString("TRNDATE"))
                        reportItem.setCmobno(trnObject.getString("CMOBNO"))
                        reportItem.setAmt(trnObject.getString("AMT"))
                        reportItem.setBrno(trnObject.getString("BRNO"))
                        reportItem.setStatus(trnObject.getString("STATUS"))
                        reportItem.setStatusmsg(trnObject.getString("STATUSMSG"))

                        transactions.add(reportItem)
                    }
                } else {
                    val trn = obj.getJSONObject("STMSG")
                    val reportItem = ReportItem()
                    reportItem.setTrnid(trn.getString("TRNID"))
                    reportItem.setTrndate(trn.getString("TRNDATE"))
                    reportItem.setCmobno(trn.getString("CMOBNO"))
                    reportItem.setAmt(trn.getString("AMT"))
                    reportItem.setBrno(trn.getString("BRNO"))
                    reportItem.setStatus(trn.getString("STATUS"))
                    reportItem.setStatusmsg(trn.getString("STATUSMSG"))

                    transactions.add(reportItem)
                }

                // An empty array adds nothing, and with no earlier items nothing further happens.
                // Otherwise the list is stored, reportListScreen opens and this screen finishes,
                // so going back from the list creates a new report screen.
                if (transactions.size > 0) {
                    AppSettings.setwalletrpt(transactions)
                    startActivity(Intent(this, reportListScreen))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            } else {
                showAlert(this, obj.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            // A missing key or wrong value type in the reply ends parsing here, and the exception
            // is only printed.
            e.printStackTrace()
        }
        // Returns null on every path; onSearchClicked ignores the result.
        return null
    }

    // This method will be called when the back button is pressed.
    @Override
    override fun onBackPressed() {
        // After super finishes this screen, NPReportList starts with a slide-from-left transition.
        super.onBackPressed()
        val home = Intent(this@NPWalletReport, NPReportList::class.java)
        startActivity(home)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
