/*
 * Builds a bill-payment form at runtime from the field list the server returns for a service id,
 * then verifies and pays the bill through SOAP requests. onCreate reads the intent extras and
 * calls fetchFieldList. parseFieldList stores one FieldInfo per row in fieldList and adds a tagged
 * text field or spinner to detail_container for each row; each spinner is filled by its own
 * master-list request through parseMasterList. The verify button serializes the form with
 * validateAllFieldsAndBuild and hands the reply to parseBillResponse, which shows the bill or
 * opens showBillDialog with checkable amount options. Paying runs validateAndBuildFields, may call
 * saveOptionAmount first, and ends in onPaymentSuccess; views are always found again by the tags
 * "FIELD"+id and "spinner"+id, and fieldValues carries the payload between builders and requests.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.BillItem
import com.nornenix.BeansLib.FieldInfo
import com.nornenix.adpter.BillCheckAdapter
import com.nornenix.adpter.CheckedItemsListener
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.DialogActionListener
import com.nornenix.interface_.JsonCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Implements CheckedItemsListener so the bill dialog can pass this activity as the first argument
 * to BillCheckAdapter and receive the checked amounts. The lateinit views below are assigned in
 * parseFieldList or showBillDialog, so any code that reads them must run after those methods have
 * set them.
 */
class NPUtilityDetails : MainActivity(), CheckedItemsListener {


    /**
     * Points at the list of the spinner currently being filled; parseMasterList writes into
     * whichever list this field holds when it runs.
     */
    private var masterList: MasterList? = null
    /**
     * Paired with masterList: parseMasterList copies the list's items into this adapter, so the
     * two must belong to the same spinner.
     */
    private var masterAdapter: MasterAdapter? = null
    /**
     * FieldInfo rows in server order, set by parseFieldList. Every builder walks it by index and
     * finds each row's view by tag. It stays null until a field list with STCODE 0 arrives, so the
     * builders' !! throws before then, and their catch blocks show an alert.
     */
    private var fieldList: ArrayList<FieldInfo>? = null
    /**
     * Serialized form: "fieldId|value" pairs joined by "$" with the trailing "$" removed. For
     * example, field 11 = "abc" and field 12 = "5" give "11|abc$12|5". The three builders
     * overwrite it, and the request senders read it.
     */
    var fieldValues: String? = null
    /**
     * Tag of the text field whose row has ISAF 1. When several rows are flagged, the last one
     * wins. It stays empty until such a row is parsed.
     */
    private var amountFieldTag: String = ""
    /**
     * Text set by buildConfirmText and read right after it as the message of the confirmation
     * dialog.
     */
    private var confirmText = ""
    /**
     * BAMT from the bill response, kept as text. onCheckedItemsChanged rebuilds the total from it
     * on every change, so it must parse as a double.
     */
    private var baseAmount = ""
    /**
     * Last list reported by the amount-option adapter. If it is non-empty when the user confirms,
     * payment goes through saveOptionAmount first.
     */
    var selectedAmounts: ArrayList<String> = ArrayList()
    private var pageName: String = ""
    private var serviceName2: String = ""
    var serviceId: String = ""
    /**
     * Amount options parsed from AMTOPT for the dialog's RecyclerView; rebuilt on each
     * showBillDialog call.
     */
    private var amountOptions: ArrayList<BillItem>? = null
    /**
     * Replaced on every showBillDialog call, like the three views after it, so callbacks always
     * act on the most recently built dialog.
     */
    lateinit var billDialog: Dialog
    /**
     * Bill dialog field holding the running total; onCheckedItemsChanged, the CCF watcher and
     * buildConfirmText all read it.
     */
    lateinit var totalAmountField: EditText
    /**
     * CCF entry box in the bill dialog. Empty or non-numeric text counts as 0.
     */
    lateinit var amountRcfField: EditText
    /**
     * Shows the total plus the CCF. It is recomputed whenever either of them changes.
     */
    lateinit var amountAfterCcfView: TextView
    /**
     * Assigned only when parseFieldList finds an amount text field. The ISVBE branches and
     * parseBillResponse toggle its visibility.
     */
    lateinit var amountField: EditText

    /**
     * Rebuilds the total from scratch on every change instead of adding or subtracting one amount,
     * so unchecking an option needs no special handling.
     */
    override fun onCheckedItemsChanged(selectedStrings: ArrayList<String>) {
        // Resetting to baseAmount first means that clearing all options brings the bill amount
        // back. The text is written through Double.toString, so "500" appears as "500.0".
        totalAmountField.setText(baseAmount.toDouble().toString())

        // With any option selected, the loop drops baseAmount: the first pass starts from zero, so
        // the total is the sum of the selected amounts alone. For example, base "500" with "120"
        // selected shows 120.0, not 620.0.
        if (selectedStrings.size > 0) {
            for (i in selectedStrings.indices) {
                // Each pass adds the amount to the running total, starting from the first selected
                // amount. Example: with "120" and "80" selected, the total becomes 200.0.
                totalAmountField.setText(((if (i == 0) BigDecimal.ZERO else BigDecimal(totalAmountField.text.toString())) + BigDecimal(selectedStrings[i])).toDouble().toString())
                // The after-CCF view is rewritten on every pass, so its final text uses the total
                // reached after the last selected amount.
                if (amountRcfField.text.toString().isNotEmpty()) {
                    // The amount after CCF is the CCF entry plus the total. An empty CCF, or one
                    // that is not a number, counts as 0.
                    amountAfterCcfView.setText(((amountRcfField.text.toString().toDoubleOrNull() ?: 0.0) + totalAmountField.text.toString().toDouble()).toString())
                } else if (amountRcfField.text.toString().isEmpty()) {
                    amountAfterCcfView.setText((0.0 + totalAmountField.text.toString().toDouble()).toString())
                }

            }
        } else if (amountRcfField.text.toString().isEmpty()) {
            amountAfterCcfView.setText((0.0 + totalAmountField.text.toString().toDouble()).toString())
        } else {
            amountAfterCcfView.setText(((amountRcfField.text.toString().toDoubleOrNull() ?: 0.0) + totalAmountField.text.toString().toDouble()).toString())
        }

        // Keeps the adapter's list by reference. The confirm handler in showBillDialog joins it
        // into a comma list.
        selectedAmounts = selectedStrings
    }

    /**
     * Runs the inherited back handling first, then opens the category screen and passes the page
     * name back under "pagenm".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java)
        intent.putExtra("pagenm", pageName)
        startActivity(intent)
    }

    /**
     * Runs when the activity object is constructed, before onCreate. The database name is "NP"
     * followed by the app name from AppSettings, with the version from AppSettings.
     */
    init {
        DatabaseHelper(this, "NP" + AppSettings.getAppName(), null, AppSettings.getDbVersion())
    }

    /**
     * Ordered MasterItem list shared by reference with a MasterAdapter as its masterData.
     * insertItem shifts later items right, and the index must lie between 0 and the current size,
     * or ArrayList throws.
     */
    class MasterList {
        val items: ArrayList<MasterItem> = ArrayList()
        fun insertItem(i: Int, masterItem: MasterItem) {
            this.items.add(i, masterItem)
        }

        fun getItem(position: Int): MasterItem {
            return this.items.get(position)
        }
    }

    /**
     * label is the text shown in the spinner; value is what the builders put into the payload.
     */
    class MasterItem {
        var label: String? = null
        var value: String? = null
    }

    /**
     * The base ArrayAdapter is built without a list, so its count and getItem come only from items
     * added through addAll. Row text, however, is read from masterData by position, so both must
     * hold the same items in the same order, which parseMasterList ensures by copying masterData
     * into it.
     */
    class MasterAdapter(
            con: Context,
            private val resourceId: Int,
            private val masterData: ArrayList<MasterItem>
    ) : ArrayAdapter<MasterItem>(con, resourceId) {
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return inflateRow(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return inflateRow(position, convertView, parent)
        }

        /**
         * Serves both the closed spinner and its dropdown. It inflates a new row for each call
         * without reusing convertView and sets R.id.desc to the label at that position in
         * masterData.
         */
        fun inflateRow(position: Int, convertView: View?, parent: ViewGroup?): View {
            val myView: View
            val holder: ViewHolder
            val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            myView = inflater.inflate(resourceId, parent, false)
            holder = ViewHolder()
            holder.txtTitle = myView.findViewById(R.id.desc)


            val item = masterData[position]
            holder.txtTitle.text = item.label


            return myView
        }

        inner class ViewHolder {
            lateinit var txtTitle: TextView
        }
    }

    /**
     * Converts density-independent pixels using the display metrics and truncates toward zero. For
     * example, 35 dp at density 2.0 gives 70 px, and at density 1.5 gives 52 px.
     */
    private fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
        )
                .toInt()
    }

    /**
     * Every caller in this class passes 0, which gives full width and wrap-content height. A
     * non-zero value is used directly as the height.
     */
    private fun createLayoutParams(height: Int): LinearLayout.LayoutParams {
        val layoutParams: LinearLayout.LayoutParams
        if (height != 0) {
            val heightPixels = dpToPx(height.toFloat(), this)
            layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            height
                    )
        } else {
            layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
        }
        return layoutParams
    }

    /**
     * Wraps each input in its own LinearLayout whose top padding spaces the rows apart, then
     * appends the wrapper to detail_container in call order. If anything throws, the field is not
     * added, and a later lookup of its tag in the builders finds nothing.
     */
    private fun addEditTextField(label: String, fieldId: String, inputType: Int, maxLength: Int) {
        try {
            val padding = resources.getDimensionPixelOffset(R.dimen.npactivity_horizontal_margin)

            var fields: LinearLayout = LinearLayout(this@NPUtilityDetails)
            val layoutParams = createLayoutParams(0)
            val editText = TextInputEditText(this@NPUtilityDetails)


            // For example, field id "7" is tagged "FIELD7", the tag that the builders and
            // amountFieldTag look up; the id "FIELDPIN" is used as the tag unchanged.
            editText.tag =
                    if (fieldId == "FIELDPIN") fieldId else "FIELD" + fieldId

            editText.inputType = inputType
            editText.textSize = 14.0f
            // Caps the typed length at the row's MAXLEN.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            editText.hint = label
            editText.setHintTextColor(resources.getColor(R.color.npblack))
            editText.maxLines = 1
            editText.setPadding(padding, padding, padding, padding)
            editText.layoutParams = layoutParams

            // From API 21, the themed getDrawable overload is used with no theme; older versions
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                editText.background = resources.getDrawable(R.drawable.np_edittext_background, null)
            else
                editText.background = resources.getDrawable(R.drawable.np_edittext_background)

            editText.setPadding(padding, padding, padding, padding)
            editText.layoutParams = layoutParams

            fields.setPadding(0, padding, 0, 0)
            fields.addView(editText)

            // Container lookup happens per call, so setContentView in onCreate must have run
            // first.
            val lin = findViewById<LinearLayout>(R.id.detail_container)
            lin.addView(fields)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Adds a caption and a spinner for one master or choice row, then requests that row's options
     * by field id.
     */
    private fun addSpinnerField(label: String, fieldId: String) {
        try {
            // A new MasterList is made on every call. Each response is pointed back at the list
            // and adapter of its own spinner before it is parsed.
            masterList = MasterList()
            val category = TextView(this@NPUtilityDetails)
            category.text = label

            val layoutParams = createLayoutParams(0)
            category.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.detail_container).addView(category, layoutParams)

            val spinner = Spinner(this@NPUtilityDetails)
            // The builders and buildConfirmText find the spinner again through this tag, for
            // example "spinner9" for field 9.
            spinner.tag = "spinner" + fieldId


            masterAdapter = MasterAdapter(
                    this@NPUtilityDetails,
                    R.layout.np_listview_raw,
                    masterList!!.items
            )


            spinner.adapter = masterAdapter
            val spinnerList = masterList
            val spinnerAdapter = masterAdapter

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                spinner.background =
                        resources.getDrawable(R.drawable.npwhite_background_border, null)
            else
                spinner.background = resources.getDrawable(R.drawable.npwhite_background_border)

            // Spinners get a fixed 35 dp height, converted to pixels for the current screen.
            val heightInPixels = dpToPx(35f, this@NPUtilityDetails)
            spinner.layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            heightInPixels
                    )


            findViewById<LinearLayout>(R.id.detail_container).addView(spinner)
            try {
                // The request carries REQTYPE NPWAUGML and the field id in FID. The reply is
                // parsed into the spinner list and adapter captured just above.
                callSoapService(
                        "<REQTYPE>NPWAUGML</REQTYPE>" +
                                "<FID>" + fieldId + "</FID>",
                        "NPWA_UBGetMasterList",
                        "AppService.asmx",
                        this@NPUtilityDetails,
                        object : JsonCallback {
                        override fun onJsonResult(jsonObject: JSONObject) {
                            masterList = spinnerList
                            masterAdapter = spinnerAdapter
                            parseMasterList(jsonObject)
                        }
                    }
                )
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Fills the current spinner from a master-list reply. When STCODE is 0, STMSG is either an
     * array of rows or a single row object. A "--- Select ---" placeholder with an empty value
     * goes first, then one item per row with DF as the label and VF as the value. For example,
     * rows A and B give [Select, A, B], so a selected position of 0 means nothing was chosen.
     */
    private fun parseMasterList(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                val stmsgObj: Any = response.get("STMSG")
                val masterList: ArrayList<MasterItem> = ArrayList()
                if (stmsgObj is JSONArray) {
                    val listData: JSONArray = response.getJSONArray("STMSG")
                    var i = 0
                    // Because this is a do-while loop, its body runs once even for an empty array.
                    // getJSONObject(0) then throws, and the outer catch shows "Exception
                    // Generate".
                    do {
                        if (i == 0) {
                            val masterItem = MasterItem()
                            masterItem.label = "--- Select ---"
                            masterItem.value = ""
                            this.masterList!!.insertItem(0, masterItem)
                        }
                        val masterItem = MasterItem()
                        val rowData: JSONObject = listData.getJSONObject(i)
                        masterItem.label = rowData.getString("DF")
                        masterItem.value = rowData.getString("VF")
                        // Offset by one because the placeholder occupies position 0.
                        this.masterList?.insertItem(i + 1, masterItem)
                        i++
                    } while (i < listData.length())
                } else if (stmsgObj is JSONObject) {
                    val masterItem = MasterItem()
                    val rowData: JSONObject = response.getJSONObject("STMSG")
                    masterItem.label = "--- Select ---"
                    masterItem.value = ""
                    this.masterList?.insertItem(0, masterItem)
                    val rowItem = MasterItem()
                    rowItem.label = rowData.getString("DF")
                    rowItem.value = rowData.getString("VF")
                    this.masterList?.insertItem(1, rowItem)
                }
                // Copies the filled list into the adapter's own storage so that its count and
                // selectedItem match the rows drawn from masterData; notifyDataSetChanged then
                // redraws the spinner.
                masterAdapter?.let {
                    it.addAll(this.masterList?.items!!)
                }
                masterAdapter?.notifyDataSetChanged()
            } else {
                val masterItem = MasterItem()
                masterItem.label = "--- Select ---"
                masterItem.value = ""
                masterList?.insertItem(0, masterItem)
                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this@NPUtilityDetails, "Exception Generate", R.drawable.nperror)
        }
    }

    /**
     * Payment-time builder. A mandatory spinner fails at position 0, the placeholder, and a
     * mandatory text field fails when empty. It returns false at the first failure and leaves
     * fieldValues unchanged. On success, every field is included, optional empty ones too. For
     * example, field 11 empty and field 12 = "5" give "11|$12|5".
     */
    private fun validateAndBuildFields(): Boolean {
        var status = false
        val fields = StringBuilder()
        try {
            val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in fieldList!!.indices) {
                val fieldInfo: FieldInfo = fieldList!![i]


                // Type names are compared ignoring case, so "Master" and "CHOICE" also take the
                // spinner path.
                if (fieldInfo.fieldType.equals("master", true) || fieldInfo.fieldType.equals("choice", true)) {
                    val masterSpinner = containerLayout.findViewWithTag<Spinner>("spinner" + fieldInfo.fieldId)
                    if (fieldInfo.mandatory && masterSpinner.selectedItemPosition == 0) {

                        // The error mark is placed on the spinner's currently displayed row view.
                        val errorText = masterSpinner.getChildAt(0) as TextView
                        errorText.error = "Message"
                        masterSpinner.requestFocus()
                        return false
                    }
                    // The payload carries the field id, a "|" separator, and then the value.
                    fields.append(fieldInfo.fieldId)
                    fields.append("|")


                    // Each spinner reads the value from its own adapter at its selected position.
                    fields.append((masterSpinner.selectedItem as MasterItem).value)
                    fields.append("$")
                } else {
                    // Text fields are found by "FIELD" plus the id, the same tag that
                    // addEditTextField set.
                    val edtText = containerLayout.findViewWithTag<EditText>("FIELD" + fieldInfo.fieldId)
                    if (fieldList!![i].mandatory && edtText.text.toString().isEmpty()) {
                        edtText.error = "Enter ${fieldInfo.fieldName}"
                        edtText.requestFocus()
                        return false
                    }

                    fields.append(fieldList!![i].fieldId)
                    fields.append("|")
                    fields.append(edtText.text.toString())
                    fields.append("$")
                }
            }
            // Drops the trailing "$". With an empty fieldList the builder is empty, so
            // substring(0, -1) throws, the catch shows an alert, and the method returns false.
            fieldValues = fields.toString().substring(0, fields.length - 1)

            status = true
        } catch (ex: Exception) {
            ex.printStackTrace()
            showAlert(this@NPUtilityDetails, "Error Occured - Get Field Data", R.drawable.nperror)
        }
        return status
    }

    /**
     * Runs after a successful payment. It resets mandatory spinners to the placeholder and clears
     * mandatory text fields, then rebuilds fieldValues from the cleared form, so it no longer
     * holds the values just paid. Optional fields keep what the user typed.
     */
    private fun clearAndBuildFieldValues() {
        val fields = StringBuilder()
        try {
            val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in fieldList!!.indices) {
                val fieldInfo: FieldInfo = fieldList!![i]


                if (fieldInfo.fieldType.equals("master", true) || fieldInfo.fieldType.equals("choice", true)) {
                    val masterSpinner = containerLayout.findViewWithTag<Spinner>("spinner" + fieldInfo.fieldId)
                    // Only mandatory spinners with a real choice are reset. Optional spinners keep
                    // their selection, which still appears in the rebuilt payload.
                    if (fieldInfo.mandatory && masterSpinner.selectedItemPosition > 0) masterSpinner.setSelection(
                            0
                    )
                    fields.append(fieldInfo.fieldId)
                    fields.append("|")
                    fields.append((masterSpinner.selectedItem as MasterItem).value)
                    fields.append("$")
                } else {
                    val edtText = containerLayout.findViewWithTag<EditText>("FIELD" + fieldInfo.fieldId)
                    // For example, mandatory field 11 = "abc" and optional field 12 = "5" leave
                    // fieldValues as "11|$12|5".
                    if (fieldList!![i].mandatory && edtText.text.toString().isNotEmpty()) edtText.setText(
                            ""
                    )
                    fields.append(fieldList!![i].fieldId)
                    fields.append("|")
                    fields.append(edtText.text.toString())
                    fields.append("$")
                }
            }
            // Dropping the trailing "$" fails on an empty fieldList in the same way as in
            // validateAndBuildFields, and the alert is shown.
            fieldValues = fields.toString().substring(0, fields.length - 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
            showAlert(this@NPUtilityDetails, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }

    /**
     * Requests the form definition with REQTYPE NPWAUGFL and the service id in SID; the reply goes
     * straight to parseFieldList.
     */
    private fun fetchFieldList(sid: String) {
        try {
            callSoapService(
                    "<REQTYPE>NPWAUGFL</REQTYPE>" +
                            "<SID>" + sid + "</SID>",
                    "NPWA_UBGetFieldList",
                    "AppService.asmx",
                    this@NPUtilityDetails,
                    object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        parseFieldList(jsonObject)
                    }
                }
            )
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Builds the form from the field-list reply. On STCODE 0, each row becomes a FieldInfo in
     * fieldList and a view in detail_container, in reply order. Afterwards ISVBE chooses which
     * buttons show. On any other STCODE, the form is emptied and both buttons are hidden.
     */
    private fun parseFieldList(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                var afPresent = false
                // A new list replaces any earlier one, but views from earlier replies are not
                // removed in this branch.
                fieldList = ArrayList()
                val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
                val stmsgObj: Any = response.get("STMSG")
                if (stmsgObj is JSONArray) {
                    val listData: JSONArray = response.getJSONArray("STMSG")
                    for (i in 0 until listData.length()) {
                        val rowData: JSONObject = listData.getJSONObject(i)
                        // FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF and ISMND must all be
                        // present; a missing key throws JSONException, and the catch at the end
                        // stops the parse partway through.
                        val fieldInfo = FieldInfo().apply {
                            fieldId = rowData.getString("FLDID")
                            fieldName = rowData.getString("FLDNAME")
                            fieldType = rowData.getString("FLDTYPE")
                            maxLength = rowData.getInt("MAXLEN")
                            isPf = rowData.getInt("ISPF")
                            isAf = rowData.getInt("ISAF")
                            // ISMND equal to 1 marks the field mandatory; any other number leaves
                            // it optional.
                            mandatory = if (rowData.getInt("ISMND") == 1) true else false
                        }
                        fieldList!!.add(fieldInfo)

                        if (rowData.getString("FLDNAME") == "Customer Name") {
                            val customerNameTag = "FIELD${rowData.getString("FLDID")}"
                        }

                        // The last row with ISAF 1 decides amountFieldTag.
                        if (rowData.getInt("ISAF") == 1) {
                            amountFieldTag = "FIELD${rowData.getString("FLDID")}"
                            afPresent = true
                        }
                        // Master and choice rows get a spinner; every other type gets a text
                        // field.
                        if (rowData.getString("FLDTYPE")
                                .equals("master", true) || rowData.getString("FLDTYPE")
                                .equals("choice", true)
                        ) {
                            addSpinnerField(rowData.getString("FLDNAME"), rowData.getString("FLDID"))
                            // A spinner that is itself flagged as the amount field resets
                            // afPresent, since no amount text field exists for it. An earlier
                            // amount flag is kept.
                            if (rowData.getInt("ISAF") == 1) afPresent = false
                        } else {
                            // In an array reply, a Numeric field gets TYPE_CLASS_NUMBER with no
                            // decimal flag, and any other type gets plain text.
                            addEditTextField(
                                    rowData.getString("FLDNAME"),
                                    rowData.getString("FLDID"),
                                    if (rowData.getString("FLDTYPE").equals("Numeric", true)) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT,
                                    rowData.getInt("MAXLEN")
                            )
                        }
                    }
                } else {
                    // A single-object STMSG is handled as a one-row form.
                    val rowData: JSONObject = response.getJSONObject("STMSG")
                    val fieldInfo = FieldInfo().apply {
                        fieldId = rowData.getString("FLDID")
                        fieldName = rowData.getString("FLDNAME")
                        fieldType = rowData.getString("FLDTYPE")
                        maxLength = rowData.getInt("MAXLEN")
                        isPf = rowData.getInt("ISPF")
                        isAf = rowData.getInt("ISAF")
                        mandatory = if (rowData.getInt("ISMND") == 1) true else false
                    }
                    fieldList!!.add(fieldInfo)
                    if (rowData.getInt("ISAF") == 1) {
                        amountFieldTag = "FIELD${rowData.getString("FLDID")}"
                        afPresent = true
                    }
                    if (rowData.getString("FLDTYPE")
                                    .equals("master", true) || rowData.getString("FLDTYPE")
                                    .equals("choice", true)
                    ) {
                        addSpinnerField(rowData.getString("FLDNAME"), rowData.getString("FLDID"))
                        // Here a spinner row always clears afPresent, whatever its ISAF value.
                        afPresent = false
                    } else {
                        // Input type for a single-row form: Numeric plus amount field allows
                        // decimals, Numeric alone allows digits only, and anything else is text.
                        // For example, a Numeric row with ISAF 1 accepts "12.50".
                        addEditTextField(
                                rowData.getString("FLDNAME"),
                                rowData.getString("FLDID"),
                                if (rowData.getString("FLDTYPE")
                                                .equals("Numeric", true) && afPresent
                                )
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                else if (rowData.getString("FLDTYPE").equals("Numeric", true)) {
                                    InputType.TYPE_CLASS_NUMBER
                                } else {
                                    InputType.TYPE_CLASS_TEXT
                                },
                                rowData.getInt("MAXLEN")
                        )

                    }
                }
                // findViewWithTag searches all descendants, so the text field is found inside its
                // wrapper layout.
                if (afPresent) {
                    amountField = containerLayout.findViewWithTag<View>(amountFieldTag) as EditText
                }

                // ISVBE 1 means verify first: the pay button and the amount field stay hidden
                // until parseBillResponse reveals them.
                if (response.getInt("ISVBE") == 1) {
                    findViewById<Button>(R.id.npverify_btn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.GONE
                    amountField.visibility = View.GONE
                } else if (response.getInt("ISVBE") == 2) {
                    findViewById<Button>(R.id.npverify_btn).visibility = View.GONE
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                    amountField.visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                }
            } else {
                if (findViewById<LinearLayout>(R.id.detail_container).childCount > 0) {
                    findViewById<LinearLayout>(R.id.detail_container).removeAllViews()
                }
                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.nperror)
                findViewById<Button>(R.id.npverify_btn).visibility = View.GONE
                findViewById<Button>(R.id.nprecharge_btn).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the verify reply. STMSG must be an object. If it has BILLRESP together with AMTOPT,
     * the detailed dialog opens. BILLRESP without AMTOPT is listed in an info dialog. Without
     * BILLRESP, STMSG itself is listed. In both listing cases BAMT is copied into the amount
     * field, and finally the pay button and the amount field are shown.
     */
    private fun parseBillResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                val billData: JSONObject = response.getJSONObject("STMSG")
                // BILLRESP holds the bill details; AMTOPT holds the optional extra amounts the
                // user may check.
                if (billData.has("BILLRESP")) {
                    val billObject: JSONObject = billData.getJSONObject("BILLRESP")
                    if (billData.has("AMTOPT")) {
                        // The initial empty array is always replaced; AMTOPT may be a single
                        // object or an array, and showBillDialog branches on that type.
                        var amountOption: Any = JSONArray()
                        amountOption =
                            if (billData.get("AMTOPT") is JSONObject) billData.getJSONObject(
                                "AMTOPT"
                            ) else billData.getJSONArray("AMTOPT")
                        showBillDialog(
                            billObject,
                            amountOption,
                            billData.getString("REQID").toString(),
                            billData
                        )
                    } else {
                        // Each key becomes a line with its hyphens turned into spaces; for
                        // example, "Due-Date": "5" becomes "Due Date : 5".
                        val iterator: Iterator<String> = billObject.keys()
                        val message = StringBuilder()

                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val value = billObject.getString(key)
                            val newTag: String = key.replace("-", " ")
                            message.append(newTag).append(" : ").append(value).append("\n")
                        }
                        // The bill amount BAMT is read from BILLRESP here and written into the
                        // amount text field, so the next payment payload carries it.
                        val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
                        (containerLayout.findViewWithTag<View>(amountFieldTag) as EditText).setText(billObject.getString("BAMT").toString())
                        val dialog = InfoDialog(this@NPUtilityDetails)
                        dialog.setTitle(AppSettings.getAppName())
                        dialog.setMessage(message.toString())
                        dialog.setHeaderColor(R.color.dialogInfoBackgroundColor)
                        dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(true)
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        dialog.setPositiveClickListener(object : DialogActionListener {
                            override fun onAction() {

                            }
                        })
                        dialog.setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                        dialog.setPositiveButtonTextColor(R.color.white)
                        dialog.show()
                    }
                } else {
                    // With no BILLRESP, STMSG is listed key by key in the same way.
                    val iterator: Iterator<String> = billData.keys()
                    val message = StringBuilder()

                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = billData.getString(key)
                        val newTag = key.replace("-", " ")
                        message.append(newTag).append(" : ").append(value).append("\n")
                    }
                    // In this branch, BAMT is read from the top level of the reply, not from
                    // STMSG.
                    val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
                    (containerLayout.findViewWithTag<View>(amountFieldTag) as EditText).setText(response.getString("BAMT").toString())
                    val dialog = InfoDialog(this@NPUtilityDetails)
                    dialog.setTitle(AppSettings.getAppName())
                    dialog.setMessage(message.toString())
                    dialog.setHeaderColor(R.color.dialogInfoBackgroundColor)
                    dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    dialog.setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveButtonTextColor(R.color.white)
                    dialog.show()
                }
                // Reached after either display path. It reveals the controls that ISVBE 1 hid.
                findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                amountField.visibility = View.VISIBLE
            } else {
                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Escapes the five XML-special characters so field values cannot break the SOAP request body.
     * Example: "A&B" becomes "A&amp;B".
     */
    private fun escapeXml(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&apos;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Sends the comma list of checked amounts together with the request id REQID from the verify
     * reply. The reply is passed to sendBillPayment, so payment only follows if this save
     * succeeds.
     */
    private fun saveOptionAmount(amountList: String, reqId: String) {
        try {
            // The amount list passes through escapeXml before it is placed inside the AMTLST
            // element.
            callSoapService(
                    "<REQTYPE>NPWAUBSOA</REQTYPE>" +
                            "<REQID>" + reqId + "</REQID>" +
                            "<AMTLST>" + escapeXml(amountList) + "</AMTLST>",
                    "NPWA_UBSaveOptionAmount",
                    "AppService.asmx",
                    this@NPUtilityDetails,
                    object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        sendBillPayment(jsonObject)
                    }
                }
            )
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Second step of the option-amount path. On a save reply with STCODE 0, it sends the payment
     * using fieldValues, which validateAndBuildFields set just before saveOptionAmount was called.
     * On any other STCODE, the save message is shown and nothing is paid.
     */
    private fun sendBillPayment(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                // The trim removes leading and trailing characters at or below the space character
                // before escaping.
                callSoapService(
                        "<REQTYPE>NPWAUBP</REQTYPE>" +
                                "<SID>" + serviceId + "</SID>" +
                                "<DATA>" + escapeXml(fieldValues!!.trim { it <= ' ' }) + "</DATA>" +
                                "<LAT>" + AppSettings.getLatitude() + "</LAT>" +
                                "<LONG>" + AppSettings.getLongitude() + "</LONG>" +
                                "<GA>" + AppSettings.getGa() + "</GA>",
                        "NPWA_UBBillPayment",
                        "AppService.asmx",
                        this@NPUtilityDetails,
                        object : JsonCallback {
                        override fun onJsonResult(jsonObject: JSONObject) {
                            super.onJsonResult(jsonObject)
                            onPaymentSuccess(jsonObject)
                        }
                    }
                )
            } else {
                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Shared by all three payment paths. On STCODE 0, it shows STMSG as a success alert; otherwise
     * it shows STMSG as an error alert.
     */
    private fun onPaymentSuccess(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {

                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.npsuccess)

                // Clearing happens only after a successful payment; a failed payment keeps the
                // user's input for another try.
                clearAndBuildFieldValues()
            } else {
                showAlert(this@NPUtilityDetails, response.getString("STMSG").toString(), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Order matters: the layout is set first so every findViewById works, and the extras are read
     * before fetchFieldList uses serviceId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_details)

        // Color.parseColor throws IllegalArgumentException if the theme color text is not a valid
        // color string.
        val colorDrawable = ColorDrawable(Color.parseColor(AppSettings.getThemeColor()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // The !! on serid and sernm throws if the extra is present but null; "pagenm" instead
        // becomes the text "null" through the string concatenation.
        val extras: Intent = intent
        if (extras.hasExtra("serid")) {
            serviceId = extras.getStringExtra("serid")!!
        }
        if (extras.hasExtra("pagenm")) {
            pageName = "" + extras.getStringExtra("pagenm")
        }
        if (extras.hasExtra("sernm")) {
            serviceName2 = extras.getStringExtra("sernm")!!
        }

        // If no serid extra was given, serviceId is still empty here and is sent as an empty SID.
        fetchFieldList(serviceId)
        supportActionBar!!.title = serviceName2
        // The logo is hidden only when the page name equals the otherutility string resource.
        if (pageName == resources.getString(R.string.otherutility)) {
            findViewById<ImageView>(R.id.bbpslogo).visibility = View.GONE
        }

        // Verify path: it builds the payload with validateAllFieldsAndBuild, sends REQTYPE
        // NPWAUBBV, and hands the reply to parseBillResponse.
        findViewById<Button>(R.id.npverify_btn).setOnClickListener {
            try {
                if (validateAllFieldsAndBuild()) {
                    // An empty payload stops the request with the allfild alert.
                    if (fieldValues?.isEmpty() == true) {
                        showAlert(
                                this@NPUtilityDetails,
                                resources.getString(R.string.allfild),
                                R.drawable.nperror
                        )
                        return@setOnClickListener
                    }
                    callSoapService(
                            "<REQTYPE>NPWAUBBV</REQTYPE>" +
                                    "<SID>" + serviceId + "</SID>" +
                                    "<DATA>" + escapeXml(fieldValues.toString()) + "</DATA>" +
                                    "<LAT>" + AppSettings.getLatitude() + "</LAT>" +
                                    "<LONG>" + AppSettings.getLongitude() + "</LONG>" +
                                    "<GA>" + AppSettings.getGa() + "</GA>",
                            "NPWA_UBBillVerify",
                            "AppService.asmx",
                            this@NPUtilityDetails,
                            object :
                                JsonCallback {
                                override fun onJsonResult(jsonObject: JSONObject) {
                                    super.onJsonResult(jsonObject)
                                    parseBillResponse(jsonObject)
                                }
                            }
                    )
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        // Direct pay path: it uses the stricter validateAndBuildFields and sends the payment with
        // no option amounts.
        findViewById<Button>(R.id.nprecharge_btn).setOnClickListener {
            try {
                // Validation failure has already marked the field in error, so the handler simply
                // does nothing further.
                if (validateAndBuildFields()) {
                    if (fieldValues!!.isEmpty()) {
                        showAlert(
                                this@NPUtilityDetails,
                                resources.getString(R.string.allfild),
                                R.drawable.nperror
                        )
                        return@setOnClickListener
                    }
                    callSoapService(
                            "<REQTYPE>NPWAUBP</REQTYPE>" +
                                    "<SID>" + serviceId + "</SID>" +
                                    "<DATA>" + escapeXml(fieldValues!!.trim { it <= ' ' })  + "</DATA>" +
                                    "<LAT>" + AppSettings.getLatitude() + "</LAT>" +
                                    "<LONG>" + AppSettings.getLongitude() + "</LONG>" +
                                    "<GA>" + AppSettings.getGa() + "</GA>",
                            "NPWA_UBBillPayment",
                            "AppService.asmx",
                            this@NPUtilityDetails,
                            object :
                                JsonCallback {
                                override fun onJsonResult(jsonObject: JSONObject) {
                                    super.onJsonResult(jsonObject)
                                    onPaymentSuccess(jsonObject)
                                }
                            }
                    )
                }
            } catch (exc: Exception) {

                exc.printStackTrace()
            }
        }
    }

    /**
     * Verify-time builder. A text field with ISPF 1 must be non-empty, and the amount field (ISAF
     * 1) is always sent as "1" instead of its text. For example, field 11 = "abc" and amount field
     * 12 give "11|abc$12|1". Spinners contribute their selected value, and the placeholder
     * contributes an empty one.
     */
    private fun validateAllFieldsAndBuild(): Boolean {
        var status = false
        val fields = StringBuilder()
        try {
            val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in fieldList!!.indices) {
                val fieldInfo: FieldInfo = fieldList!![i]
                // The text lookup runs for every row; for spinner rows it finds nothing, and only
                // the text branches use it.
                val edtText = containerLayout.findViewWithTag<EditText>("FIELD" + fieldInfo.fieldId)

                if (fieldInfo.fieldType.equals("master", true) || fieldInfo.fieldType.equals("choice", true)) {
                    val masterSpinner = containerLayout.findViewWithTag<Spinner>("spinner" + fieldInfo.fieldId)
                    if (fieldInfo.isPf == 1) {
                    }
                    if (fieldInfo.mandatory && masterSpinner.selectedItemPosition < 0) {
                        val errorText = masterSpinner.getChildAt(0) as TextView
                        errorText.error = "Please Select ${fieldInfo.fieldName}"
                        masterSpinner.requestFocus()
                        return false
                    }
                } else {
                    // The error goes only on an empty ISPF field; a filled ISPF field or a
                    // non-ISPF field passes.
                    if (fieldList!![i].isPf == 1 && edtText.text.toString().isNotEmpty()) {
                    } else if (fieldList!![i].isPf == 1 && edtText.text.toString().isEmpty()) {
                        edtText.error = "Enter ${fieldInfo.fieldName}"
                        edtText.requestFocus()
                        return false
                    }
                }

                // Serialization runs as a second step for the same row, after that row's check has
                // passed.
                if (fieldInfo.fieldType.equals("master", true) || fieldInfo.fieldType.equals("choice", true)) {
                    val masterSpinner = containerLayout.findViewWithTag<Spinner>("spinner" + fieldInfo.fieldId)
                    fields.append(fieldInfo.fieldId)
                    fields.append("|")
                    fields.append((masterSpinner.selectedItem as MasterItem).value)
                    fields.append("$")
                } else {
                    // The amount field is always sent as "1" here, whatever the user typed.
                    if (fieldList!![i].isAf == 1) {
                        fields.append(fieldList!![i].fieldId)
                        fields.append("|")
                        fields.append("1")
                        fields.append("$")
                    } else {
                        fields.append(fieldList!![i].fieldId)
                        fields.append("|")
                        fields.append(edtText.text.toString())
                        fields.append("$")
                    }
                }
            }

            // Dropping the trailing "$" throws on an empty fieldList; the catch shows an alert and
            // the method returns false.
            fieldValues = fields.toString().substring(0, fields.length - 1)

            status = true
        } catch (ex: Exception) {
            ex.printStackTrace()
            showAlert(this@NPUtilityDetails, "Error Occured - Get Field Data", R.drawable.nperror)
        }
        return status
    }

    /**
     * Builds the detailed bill dialog. It fills the header from BILLRESP, sets the total and
     * baseAmount from BAMT, lists AMTOPT as checkable rows, and keeps after-CCF equal to the total
     * plus CCF. Its button shows a yes/no confirmation; yes either saves the option amounts and
     * then pays, or pays directly.
     */
    private fun showBillDialog(
        billResponse: JSONObject,
        amountOpt: Any,
        reqId: String,
        detail: JSONObject
    ) {
        // The dialog and the lateinit views are rebuilt on each call, so onCheckedItemsChanged and
        // the watcher act on the newest dialog.
        billDialog = Dialog(this@NPUtilityDetails, R.style.NPDialogSlideAnim)
        billDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        billDialog.setContentView(R.layout.np_billavnue_layout)
        billDialog.setCancelable(true)

        val billerNameView = billDialog.findViewById<TextView>(R.id.billername)
        val customerNameView = billDialog.findViewById<TextView>(R.id.customername)
        val billDateView = billDialog.findViewById<TextView>(R.id.billdate)
        val billPeriodView = billDialog.findViewById<TextView>(R.id.billperiod)
        val billNumberView = billDialog.findViewById<TextView>(R.id.billnumber)
        val dueDateView = billDialog.findViewById<TextView>(R.id.duedate)
        // The three amount views are stored in fields rather than locals because
        // onCheckedItemsChanged reads them outside this method.
        totalAmountField = billDialog.findViewById(R.id.tvtotalamount)
        val acceptBill = billDialog.findViewById<RecyclerView>(R.id.rvchekbox)
        amountAfterCcfView = billDialog.findViewById(R.id.tvamountafterccf)
        amountRcfField = billDialog.findViewById(R.id.etamountccf)

        val btn = billDialog.findViewById<Button>(R.id.button4)
        try {
            // Each header key must exist. A missing one throws JSONException, the catch near the
            // end skips the rest of the setup, including both listeners, and the dialog is still
            // shown.
            billerNameView.text = billResponse.getString("Biller-Name").toString()
            customerNameView.text = billResponse.getString("Customer-Name").toString()
            billDateView.text = billResponse.getString("Bill-Date").toString()
            billPeriodView.text = billResponse.getString("Bill-Period").toString()
            billNumberView.text = billResponse.getString("Bill-Number").toString()
            dueDateView.text = billResponse.getString("DueDate").toString()
            // The total starts at BAMT; onCheckedItemsChanged later replaces it with the sum of
            // the checked options.
            totalAmountField.setText(billResponse.getString("BAMT").toString())
            baseAmount = billResponse.getString("BAMT").toString()

            // Rebuilt on each call, so options from an earlier dialog do not carry over.
            amountOptions = ArrayList()
            if (detail.has("AMTOPT")) {
                // The branch follows the type passed in, but the data is read again from detail.
                if (amountOpt is JSONArray) {
                    var amountOption = JSONArray()
                    amountOption = detail.getJSONArray("AMTOPT")
                    // An empty AMTOPT array sets no adapter, so no option rows appear.
                    if (amountOption.length() > 0) {
                        for (i in 0 until amountOption.length()) {
                            val amtItem = amountOption.getJSONObject(i)
                            val billItem = BillItem()
                            billItem.label = amtItem.getString("AMTNM")
                            billItem.value = amtItem.getString("AMTVAL")
                            amountOptions!!.add(billItem)
                        }
                        val adapter =
                                amountOptions?.let { BillCheckAdapter(this, it, R.layout.npbillavenue_row) }
                        acceptBill.layoutManager = LinearLayoutManager(this)
                        acceptBill.itemAnimator = DefaultItemAnimator()
                        acceptBill.adapter = adapter
                    }
                } else if (amountOpt is JSONObject) {
                    var amountOption = JSONObject()
                    amountOption = detail.getJSONObject("AMTOPT")

                    val billItem = BillItem()
                    billItem.label = amountOption.getString("AMTNM")
                    billItem.value = amountOption.getString("AMTVAL")
                    amountOptions!!.add(billItem)
                    val adapter =
                            amountOptions?.let { BillCheckAdapter(this, it, R.layout.npbillavenue_row) }
                    acceptBill.layoutManager = LinearLayoutManager(this)
                    acceptBill.itemAnimator = DefaultItemAnimator()
                    acceptBill.adapter = adapter

                }
            }

            // Recomputes after-CCF on every keystroke. For example, a total of 200.0 with CCF "15"
            // shows 215.0, and non-numeric CCF text counts as 0.
            amountRcfField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (amountRcfField.text.toString().isEmpty()) {
                        amountAfterCcfView.setText((0.0 + totalAmountField.text.toString().toDouble()).toString())
                    } else {
                        amountAfterCcfView.setText(((amountRcfField.text.toString().toDoubleOrNull() ?: 0.0) + totalAmountField.text.toString().toDouble()).toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })

            // Before the CCF is edited, after-CCF equals the total.
            amountAfterCcfView.setText((totalAmountField.text.toString().toDouble()).toString())


            // The confirm flow reads the dialog's current total through buildConfirmText.
            btn.setOnClickListener {
                // Copies the total into the amount field first, so validateAndBuildFields then
                // puts that total into the payload.
                buildConfirmText()
                val dialog = InfoDialog(this)
                dialog.setTitle(AppSettings.getAppName())
                dialog.setMessage(confirmText)
                dialog.setHeaderColor(R.color.dialogInfoBackgroundColor)
                dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                dialog.setCancelable(true)
                dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                dialog.setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(R.color.white)
                dialog.setNegativeButtonText(getString(R.string.dialog_no_button))
                dialog.setNegativeButtonColor(R.color.dialogInfoBackgroundColor)
                dialog.setNegativeButtonTextColor(R.color.white)
                dialog.setPositiveClickListener(object : DialogActionListener {
                    override fun onAction() {
                        // Checked options are joined with commas and no trailing comma; for
                        // example, ["120","80"] becomes "120,80". The form must still pass
                        // validateAndBuildFields before saveOptionAmount runs.
                        if (selectedAmounts.size > 0) {
                            val amtlist = StringBuilder()
                            for (i in 0 until selectedAmounts.size) {
                                amtlist.append(if (i != selectedAmounts.size - 1) selectedAmounts[i] + "," else selectedAmounts[i])
                            }
                            val amountList = amtlist.toString()
                            if (validateAndBuildFields()) saveOptionAmount(amountList, reqId)
                        } else {
                            // With no options checked, this branch pays directly in the same way
                            // as the form's pay button.
                            try {
                                if (validateAndBuildFields()) {
                                    if (fieldValues!!.isEmpty()) {
                                        showAlert(
                                                this@NPUtilityDetails,
                                                resources.getString(R.string.allfild),
                                                R.drawable.nperror
                                        )
                                        return
                                    }
                                    callSoapService(
                                            "<REQTYPE>NPWAUBP</REQTYPE>" +
                                                    "<SID>" + serviceId + "</SID>" +
                                                    "<DATA>" + escapeXml(fieldValues!!.trim { it <= ' ' }) + "</DATA>" +
                                                    "<LAT>" + AppSettings.getLatitude() + "</LAT>" +
                                                    "<LONG>" + AppSettings.getLongitude() + "</LONG>" +
                                                    "<GA>" + AppSettings.getGa() + "</GA>",
                                            "NPWA_UBBillPayment",
                                            "AppService.asmx",
                                            this@NPUtilityDetails,
                                            object :
                                                JsonCallback {
                                                override fun onJsonResult(jsonObject: JSONObject) {
                                                    super.onJsonResult(jsonObject)
                                                    onPaymentSuccess(jsonObject)
                                                }
                                            }
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })

                // Choosing No only closes the confirmation; the bill dialog stays open.
                dialog.setNegativeClickListener(object : DialogActionListener {
                    override fun onAction() {
                    }
                })
                dialog.show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Shown even when parsing above failed partway through.
        billDialog.show()
    }

    /**
     * Prepares the confirmation text. It first overwrites the amount text field with the dialog
     * total, then lists each field as "Name:value" on its own line. For example, "Account:123" and
     * "Amount:200.0" follow the heading line. If the amount field cannot be found, the cast fails,
     * the alert shows, and confirmText keeps its previous value.
     */
    fun buildConfirmText() {
        //Fields
        val fields = StringBuilder()
        try {
            // This write to the amount field is what makes the payment carry the dialog total,
            // including any checked options but not the CCF.
            val containerLayout = findViewById<LinearLayout>(R.id.detail_container)
            (containerLayout.findViewWithTag<View>(amountFieldTag) as EditText).setText(totalAmountField.text.toString())
            fields.append("Please conform bill payment details")
            fields.append("\n")
            // Rows are listed in fieldList order, which matches the order of the form.
            for (i in fieldList!!.indices) {
                val fieldInfo: FieldInfo = fieldList!![i]

                if (fieldInfo.fieldType.equals("master", true) || fieldInfo.fieldType.equals("choice", true)) {
                    val masterSpinner = containerLayout.findViewWithTag<Spinner>("spinner" + fieldInfo.fieldId)
                    fields.append(fieldInfo.fieldName)
                    fields.append(":")
                    // This shows the selected value, not the label, read from the spinner's own
                    // adapter, like the payload builders do.
                    fields.append((masterSpinner.selectedItem as MasterItem).value)
                    fields.append("\n")
                } else {
                    val edtText = containerLayout.findViewWithTag<View>("FIELD" + fieldInfo.fieldId) as EditText
                    fields.append(fieldInfo.fieldName)
                    fields.append(":")
                    fields.append(edtText.text.toString())
                    fields.append("\n")
                }
                // Reassigned after every row, so the final value is the full text without its
                // trailing newline.
                confirmText = fields.toString().substring(0, fields.length - 1)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showAlert(this@NPUtilityDetails, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }
}
