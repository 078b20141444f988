/*
 * Collects a date range and a status choice, sends them as a tagged request string through
 * callSoapService, and turns the reply into ReportItem objects. onCreate fills the status spinner
 * and a label-to-ID map from two parallel string arrays, sets both dates to today, and wires the
 * two date labels and the submit button. submitReport reads the dates shown on screen, looks up
 * the status ID and sends the request. The callback then hands the reply to collectSettlements,
 * which stores the items in AppSettings and opens NPSettlementrptlist.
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
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ReportItem
import com.nornenix.adpter.StatusSpinnerAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Settlement report screen with a date range and status filter.
 */
open class NPSettlementReport : MainActivity() {

    private var statusSpinner: Spinner? = null
    /**
     * Maps each spinner label to the entry at the same index in np_statusID, so the request
     * carries the ID rather than the label.
     */
    private var statusIdMap: HashMap<String, String>? = null
    /**
     * The six date fields hold one-based months: they are shifted down by one before going to
     * DatePickerDialog and up by one when read back.
     */
    private var toMonth = 0
    private var fromYear = 0
    private var dateLabel: String? = null
    private var fromDay = 0
    private var toDay = 0
    private var selectedStatusId: String? = null
    private var toYear = 0
    private var fromMonth = 0
    private var fromDateText: String? = null
    private var toDateText: String? = null

    /**
     * Filled by collectSettlements and handed to AppSettings before the list screen opens.
     */
    private val settlements = ArrayList<ReportItem>()

    /**
     * The default back handling runs first, then NPReportList opens with the slide-from-left
     * animation pair.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@NPSettlementReport, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)

        // The action bar takes its color from the theme string in AppSettings; Color.parseColor
        // throws if that string is not a valid color.
        val hexColor = AppSettings.getThemeColor()
        val colorCode = Color.parseColor(hexColor)
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val statusOptions = ArrayList<String>()
        statusIdMap = HashMap()
        statusSpinner = findViewById(R.id.wallet_status)
        val fromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val toDate = findViewById<TextView>(R.id.setwalletTodate)
        val submitBtn = findViewById<Button>(R.id.btn_walletreport)
        val mobileNo = findViewById<EditText>(R.id.mobileno)

        // The layout has a mobile number field that this screen hides, while the status spinner is
        // made visible.
        statusSpinner?.setVisibility(View.VISIBLE)
        mobileNo.setVisibility(View.GONE)

        val rawIds = resources.getStringArray(R.array.np_statusOption)
        val statusIds = resources.getStringArray(R.array.np_statusID)
        statusOptions.addAll(rawIds.toList())

        // np_statusID must have at least as many entries as np_statusOption, since one index reads
        // both arrays; a label that repeats keeps the ID of its last occurrence.
        rawIds.indices.forEach {
            statusIdMap!!.put(rawIds[it], statusIds[it])
        }

        val spinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOptions)
        statusSpinner!!.setAdapter(spinnerAdapter)

        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so index 2 is stored as 3, and the dialogs below
        // subtract one again.
        fromMonth = calendar.get(Calendar.MONTH) + 1
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)

        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay

        // Both dates start as today in day/month/year form with no zero padding, so day 5 of month
        // 3 gives 5/3/ followed by the year.
        fromDateText = "$fromDay/$fromMonth/$fromYear"
        toDateText = "$toDay/$toMonth/$toYear"

        dateLabel = "$fromDay/$fromMonth/$fromYear"
        fromDate.setText(dateLabel)
        toDate.setText(dateLabel)

        fromDate.setOnClickListener { showFromDatePicker(fromDate, it) }
        toDate.setOnClickListener { showToDatePicker(toDate, it) }
        submitBtn.setOnClickListener { submitReport(fromDate, toDate, it) }
    }

    /**
     * Opens a picker preset to the current from date, passing the zero-based month the dialog
     * expects.
     */
    private fun showFromDatePicker(fromDate: TextView, view: View) {
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { picker, chosenYear, chosenMonth, chosenDay ->
            onFromDateSelected(fromDate, picker, chosenYear, chosenMonth, chosenDay)
        }, fromYear, fromMonth - 1, fromDay)
        dialog.show()
    }

    /**
     * Stores the chosen date with the month shifted back to one-based and writes it to the label,
     * which is what submitReport later reads.
     */
    private fun onFromDateSelected(fromDate: TextView, picker: DatePicker, chosenYear: Int, chosenMonth: Int, chosenDay: Int) {
        fromDay = chosenDay
        fromMonth = chosenMonth + 1
        fromYear = chosenYear
        fromDate.setText("$fromDay/$fromMonth/$fromYear")
    }

    /**
     * Mirrors the from picker for the to date, again passing toMonth minus one.
     */
    private fun showToDatePicker(toDate: TextView, view: View) {
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { picker, chosenYear, chosenMonth, chosenDay ->
            onToDateSelected(toDate, picker, chosenYear, chosenMonth, chosenDay)
        }, toYear, toMonth - 1, toDay)
        dialog.show()
    }

    /**
     * A chosen month index of 11 is stored as 12 and shown in the label.
     */
    private fun onToDateSelected(toDate: TextView, picker: DatePicker, chosenYear: Int, chosenMonth: Int, chosenDay: Int) {
        toDay = chosenDay
        toMonth = chosenMonth + 1
        toYear = chosenYear
        toDate.setText("$toDay/$toMonth/$toYear")
    }

    /**
     * The request uses the label text rather than the date fields, so whatever the two TextViews
     * show is sent.
     */
    private fun submitReport(fromDate: TextView, toDate: TextView, view: View) {
        fromDateText = fromDate.getText().toString()
        toDateText = toDate.getText().toString()

        val selectedIndex = statusSpinner!!.getSelectedItemPosition()
        // getSelectedItemPosition returns -1 when nothing is selected; the error is then set on
        // the spinner's first child view, which must be a TextView.
        if (selectedIndex < 0) {
            val selectedView = statusSpinner!!.getChildAt(0) as TextView
            selectedView.setError(resources.getString(R.string.plsselectstatusoption))
            statusSpinner!!.requestFocus()
        } else {
            val selectedStatus = statusSpinner!!.getSelectedItem().toString()
            // The chosen label is turned back into its ID through statusIdMap before it goes into
            // the ST tag.
            selectedStatusId = statusIdMap!![selectedStatus]
            assert(selectedStatusId != null)

            // The payload is a flat run of tags holding the request type, the from date, the to
            // date and the status ID.
            val payload = "<REQTYPE>NPWAAEPSFSR</REQTYPE>" +
                    "<FDT>$fromDateText</FDT>" +
                    "<TDT>$toDateText</TDT>" +
                    "<ST>$selectedStatusId</ST>"

            // The reply is handled in the callback, so collectSettlements runs only once the
            // service answers.
            callSoapService(payload, "NPWA_AEPSFundSettlementRep", "AppService.asmx", this, object : JsonCallback {
                override fun onJsonResult(response: JSONObject) {
                    super.onJsonResult(response)
                    collectSettlements(response)
                }
            })
        }
    }

    /**
     * An STCODE of 0 means STMSG holds either an array of records or a single record object; both
     * branches map the same eleven keys onto a ReportItem. A missing key throws a JSONException,
     * which the catch prints. The return value is null on every path.
     */
    private fun collectSettlements(response: JSONObject): ArrayList<ReportItem>? {
        try {
            if (response.getInt("STCODE") == 0) {
                val statusNode = response.get("STMSG")
                // get returns the raw node, so its type picks between the loop and the
                // single-object path.
                if (statusNode is JSONArray) {
                    val statusArray = response.getJSONArray("STMSG")
                    for (i in 0 until statusArray.length()) {
                        val entry = statusArray.getJSONObject(i)
                        val item = ReportItem()
                        item.setSettlementId(entry.getString("STLID"))
                        item.setTransactionDate(entry.getString("TRNDATE"))
                        item.setAccountNo(entry.getString("ACNO"))
                        item.setAmount(entry.getString("AMT"))
                        item.setBankName(entry.getString("BKNM"))
                        item.setStatus(entry.getString("STATUS"))
                        item.setStatusMessage(entry.getString("STATUSMSG"))
                        item.setTransactionMode(entry.getString("TRNMODE"))
                        item.setCharge(entry.getString("CHG"))
                        item.setIfsc(entry.getString("IFSC"))
                        item.setBankRefNo(entry.getString("BRNO"))
                        settlements.add(item)
                    }
                } else {
                    val entry = response.getJSONObject("STMSG")
                    val item = ReportItem()
                    item.setSettlementId(entry.getString("STLID"))
                    item.setTransactionDate(entry.getString("TRNDATE"))
                    item.setAccountNo(entry.getString("ACNO"))
                    item.setAmount(entry.getString("AMT"))
                    item.setBankName(entry.getString("BKNM"))
                    item.setStatus(entry.getString("STATUS"))
                    item.setStatusMessage(entry.getString("STATUSMSG"))
                    item.setTransactionMode(entry.getString("TRNMODE"))
                    item.setCharge(entry.getString("CHG"))
                    item.setIfsc(entry.getString("IFSC"))
                    item.setBankRefNo(entry.getString("BRNO"))
                    settlements.add(item)
                }
                // Only a non-empty result is stored and opens the list screen; this screen then
                // finishes, and back from the list recreates it.
                if (settlements.size > 0) {
                    AppSettings.setwalletrpt(settlements)
                    startActivity(Intent(this@NPSettlementReport, NPSettlementrptlist::class.java))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            } else {
                // Any nonzero STCODE shows the STMSG text in an error alert instead.
                showAlert(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}
