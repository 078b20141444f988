/*
 * Lists bill-payment transactions in a RecyclerView and, from each row, opens dialogs to print a
 * receipt or to register or track a complaint. onCreateViewHolder inflates a row whose views
 * TransactionViewHolder finds once, and onBindViewHolder fills that row from the ServiceItem at
 * its position and wires the row's button and image. The receipt path runs showTransactionDialog,
 * then a SOAP request whose JSON reply goes to loadReceiptHtml, which renders HTML in an
 * off-screen WebView and hands it to printWebView when the page finishes. The complaint path runs
 * showComplaintDialog, which loads descriptions into a spinner and calls registerComplaint or
 * submitComplaintStatus. Their callbacks read and reset the dialog views stored in the adapter's
 * fields, so those fields always belong to the most recently opened complaint dialog.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Holds the list it is given by reference, not a copy, so the caller's later changes to that list
 * are what the adapter shows once the RecyclerView is notified.
 */
class TransactionAdapter(
    mData: ArrayList<ServiceItem>,
    context: Context
) : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    /**
     * Nullable and mutable. The two dialog methods receive it as a non-null argument, but the
     * receipt WebView and the complaint reply callbacks read this field with !!, so it must still
     * be set when a reply or page load completes.
     */
    var context: Context? = context
    /**
     * Used in this adapter only for showAlert, callSoapService and dismissProgressDialog. Every
     * SOAP reply comes back through the JsonCallback passed to callSoapService.
     */
    var mainActivity = MainActivity()
    private val data: ArrayList<ServiceItem> = mData

    /**
     * Complaint dialog and its inputs are kept as fields, not locals, so the callbacks of
     * registerComplaint and submitComplaintStatus can clear the inputs and dismiss the dialog.
     * Each showComplaintDialog call overwrites all of them.
     */
    var utilityDialog: Dialog? = null
    var trnRefIdEdit: EditText? = null
    var descSpinner: Spinner? = null
    var detailsEdit: EditText? = null
    var complaintIdEdit: EditText? = null

    /**
     * Descriptions from the last successful description lookup. registerBtn maps the spinner's
     * selected position back to an entry here to get the ID sent as the reason.
     */
    var dispositionArray: ArrayList<ComplaintDesc>? = null
    var descAdapter: ComplaintDescAdapter? = null

    /**
     * Keeps a reference to the off-screen receipt WebView from loadReceiptHtml until
     * onPageFinished prints it and sets this back to null.
     */
    private var webView: WebView? = null

    /**
     * Escapes HTML special characters such as <, >, & and quotes in the text form of any value, so
     * a value placed in the receipt HTML or between request tags stays plain text. By Kotlin's
     * toString on a nullable receiver, a null argument becomes the text null before escaping.
     */
    private fun encode(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Sends the WebView's rendered content to the system print service as a job named Document
     * with default print attributes. On devices below KITKAT no print job is started.
     */
    private fun printWebView(webView: WebView) {
        val printManager: PrintManager?
        printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        val printAdapter: PrintDocumentAdapter?
        printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document",
                printAdapter!!, PrintAttributes.Builder().build()
            )
        }
    }


    /**
     * Builds the printable receipt from one transaction reply plus the row's ServiceItem, loads it
     * into a new WebView that is never attached to a window, and prints it once loading ends. The
     * string parameters are positional and share one type, so the call in showTransactionDialog
     * must keep this exact order. For example, swapping billerId and trnId would still compile but
     * would print each value under the other's label.
     */
    private fun loadReceiptHtml(
        item: ServiceItem,
        totalAmount: String?,
        firmName: String?,
        trnDate: String?,
        billerId: String?,
        trnId: String?,
        payMode: String?,
        customerName: String?,
        billPeriod: String?,
        billNo: String?,
        billDate: String?,
        dueDate: String?,
        convenienceFee: String?,
        billerName: String?,
        initChannel: String?,
        approvalNo: String?,
        trnStatus: String?,
        mobileNo: String?
    ) {
        // A new WebView is made for every receipt. Storing it in the field replaces any earlier
        // reference, and whichever page finishes sets the field to null.
        val webView = WebView(context!!)
        this@TransactionAdapter.webView = webView
        webView.webViewClient = object : WebViewClient() {
            // Printing waits for this callback because the HTML must be loaded and laid out before
            // the WebView's print adapter has content to print.
            override fun onPageFinished(view: WebView, url: String) {
                // Print once the receipt has loaded, then release the WebView
                printWebView(view)
                this@TransactionAdapter.webView = null
            }

            // Returning false lets the WebView load any URL it navigates to itself, instead of
            // handing that URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Rows print in this order: firm, biller name and ID, customer number, transaction ID,
        // customer name, mobile number, bill date, bill period, bill number, due date, bill
        // amount, convenience fee, total, transaction date and time, initiating channel, payment
        // mode, status and approval number. Customer number and bill amount come from the row's
        // ServiceItem. Total and fee come from the download handler, and the rest come from the
        // server reply. Every inserted value passes through encode first.
        val receiptHtml =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                    " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                    "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                    "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                    ".newStyle2 {\n" +
                    "border-collapse: collapse;\n }\n" +
                    "</style><script type=\"text/javascript\"></script>\n" +
                    "</head>\n" +
                    "<body onload=\"gotoHtml()\">\n" +
                    "<table style=\"width: 400px; margin: 0px auto auto auto; border: none; height: 100px;\">\n" +
                    "<tr>\n" +
                    "<td style=\"border-bottom: none\">\n" +
                    "<table style=\"border-bottom: none;width:100%;\">\n" +
                    "<tr>\n" +
                    "<td class=\"auto-style2\">&nbsp;</td>\n" +
                    "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:right;\">\n" +
                    "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/bbps.png\" style=\"width:100px; height:34px;\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "</table>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td>\n" +
                    "<table style=\"width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Firm Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtfirmname \"  style=\"font-family:7px;\">" + encode(firmName) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerName\" style=\"font-family:7px;\">" + encode(billerName) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerId \" style=\"font-family:7px;\">" + encode(billerId) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtcusmob\" style=\"font-family:7px;\">" + encode(item.customerNo) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txttrnId \" style=\"font-family:7px;\">" + encode(trnId) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" trCustName \" style=\"font-family:7px;\">" + encode(customerName) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtMobileNo \" style=\"font-family:7px;\">" + encode(mobileNo) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr id=\" trBillDate \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillDate \" style=\"font-family:7px;\">" + encode(billDate) + "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" lineBillperiod \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" trBillPeriod \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillPeriod \" style=\"font-family:7px;\">" + encode(billPeriod) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillNo \" style=\"font-family:7px;\">" + encode(billNo) + "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" tdDD \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" trDueDate \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtDueDate \"style=\"font-family:7px;\">" + encode(dueDate) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillAmount \"style=\"font-family:7px;\">"+encode(item.amount)+"</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtSCharge \"style=\"font-family:7px;\">"+encode(convenienceFee)+"</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTotalAmount \" style=\"font-family:7px;\">" + encode(totalAmount) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTrnDate \" style=\"font-family:7px;\">" + encode(trnDate) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtInitChannel \" style=\"font-family:7px;\">" + encode(initChannel) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\"txtTrnMode\" style=\"font-family:7px;\">" + encode(payMode) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "</td>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\"height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n" +
                    "<td class=\"auto -style2\">:</td>\n" +
                    "<td id=\" txtStatus\" style=\"font-family:7px;\">" + encode(trnStatus) + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\"/>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtApprovalNo \" style=\"font-family:7px;\">" + encode(approvalNo) + "</td>\n" +
                    "</tr>\n" +
                    "</table>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "        </tr>\n" +
                    "<td style=\" text -align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>\n" +
                    "        </tr>\n" +
                    "    </table>\n" +
                    "</body>\n" +
                    "</html>"
        // The HTML string is loaded as UTF-8 data with no base URL. That load starts the page load
        // that ends in onPageFinished and the print.
        webView.loadDataWithBaseURL(null, receiptHtml, "text/HTML", "UTF-8", null)
    }

    /**
     * Opens a dialog showing one transaction's summary and an optional convenience fee field. Its
     * download button computes the total, fetches the receipt details for the transaction ID and
     * passes them to loadReceiptHtml. The dialog itself stays open while this happens.
     */
    private fun showTransactionDialog(context: Context, list: ServiceItem) {
        val dialog = Dialog(context, StyleIds.NPDialogAnimation)
        // No Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Make the dialog non-cancelable
        dialog.setCancelable(false)
        // The layout must contain every ID looked up below; otherwise assigning the result to
        // these non-null local types throws.
        dialog.setContentView(LayoutRes.np_trncharge)
        // Initialize the views in the dialog
            val txttrnid: TextView = dialog.findViewById(IdRes.txttrnid)
            val txtser: TextView = dialog.findViewById(IdRes.txtsername)
            val txtcid: TextView = dialog.findViewById(IdRes.txtcid)
            val txttrndate: TextView = dialog.findViewById(IdRes.txttrndate)
            val txtstatus: TextView = dialog.findViewById(IdRes.txtstatus)
            val txtamt: TextView = dialog.findViewById(IdRes.txtamt)
            val etamt: EditText= dialog.findViewById(IdRes.et_amt)
            val downlaodBtn: Button = dialog.findViewById(IdRes.downlaod_btn)
        val canclebtn: Button = dialog.findViewById(IdRes.cancle_btn)

        // The summary shows the ServiceItem strings unchanged. Its status line uses statusMessage,
        // while the row's visibility check uses sttDesc.
        txtamt.text=list.amount
        txtser.text=list.serviceName
        txttrnid.text=list.transactionId
        txtcid.text=list.customerNo
        txttrndate.text=list.transactionDate
        txtstatus.text=list.statusMessage

        // With an empty fee, the total is the ServiceItem amount string unchanged and the fee sent
        // to the receipt is 0. With a fee, the amount and fee are parsed as doubles and added as
        // BigDecimal. The amount is parsed before the fee is checked, so a non-numeric or null
        // amount throws, while a non-numeric fee only shows an alert.
        downlaodBtn.setOnClickListener {
            var totalAmount = ""
            var convenienceFee = ""
            // Check if c_fee is empty or not
            if (etamt.text.toString() != "") {
                // Parse the values
                val billAmount = list.amount!!.toDouble()
                // The receipt shows the fee text as typed, while the total uses its parsed value.
                // For amount 100 and fee 05, the fee row prints 05 and the total prints 105.0.
                convenienceFee = etamt.text.toString() // Kept as entered
                val serviceChargeValue = etamt.text.toString().toDoubleOrNull()
                if (serviceChargeValue == null) {
                    // Focus returns to the fee field so it can be corrected, and no request is
                    // sent for this tap.
                    mainActivity.showAlert(context, "Please enter a valid convenience fee", DrawableRes.nperror)
                    etamt.requestFocus()
                    return@setOnClickListener
                }

                // Calculate the total amount
                val totalAmountValue = BigDecimal.valueOf(billAmount).add(BigDecimal.valueOf(serviceChargeValue))
                // BigDecimal.valueOf keeps the decimal part that Double.toString gives. For example, amount "100" and fee
                // "5" give "105.0", and amount "100" and fee "5.5" give "105.5".
                totalAmount = totalAmountValue.toPlainString() // Convert back to string
            } else {
                // Here the total is exactly the amount string, so 100 stays 100 with no decimal
                // part, unlike the sum path, which gives 100.0 plus the fee.
                totalAmount = list.amount!!
                // No fee entered
                convenienceFee = "0"
            }


            // Fetch the receipt details for this transaction
            val paramVal = "<REQTYPE>NPWAUBTRD</REQTYPE><TNO>${encode(list.transactionId)}</TNO>"

            // Handles the receipt reply. STCODE 0 means STMSG is an object holding every receipt
            // field; any other code means STMSG is an error text shown in an alert.
            val responseCallback = object : JsonCallback {
                override fun onJsonResult(response: JSONObject) {
                    super.onJsonResult(response)
                    try {
                        val statusCode = response.getInt("STCODE")
                        if (statusCode == 0) {

                            // returns STCODE and STMSG(DATA)
                            // Extract the nested JSONObject containing detailed information (STMSG)
                            val stmsgObject = response.getJSONObject("STMSG")

                            // Access nested fields
                            val npfirmanme = stmsgObject.getString("FRNM")
                            val nptransactiondate = stmsgObject.getString("TRDT")
                            val npbillername = stmsgObject.getString("BLNM")
                            val npbillerid = stmsgObject.getString("BLID")
                            val nptrnid = stmsgObject.getString("TRID")
                            val nptrnmode = stmsgObject.getString("TRMD")
                            val npcuname = stmsgObject.getString("CSNM")
                            val npbillperiod = stmsgObject.getString("BLPR")
                            val npbillno = stmsgObject.getString("BLNO")
                            val npbilldate = stmsgObject.getString("BLDT")
                            val npduedate = stmsgObject.getString("DUDT")
                            val npichannel = stmsgObject.getString("INCH")
                            val npapprovalno = stmsgObject.getString("APNO")
                            val nptrnstatus = stmsgObject.getString("TRST")
                            val nprefmobno = stmsgObject.getString("RFMN")

                             // The totalAmount and convenienceFee captured when the button was
                             // pressed are passed along with the reply fields, in
                             // loadReceiptHtml's parameter order.
                             loadReceiptHtml(list,
                                 totalAmount, npfirmanme, nptransactiondate, npbillerid, nptrnid, nptrnmode, npcuname, npbillperiod, npbillno, npbilldate, npduedate, convenienceFee, npbillername,npichannel,npapprovalno,nptrnstatus,nprefmobno)


                        }
                        else {

                            mainActivity.showAlert(
                                context,
                                response.getString("STMSG"),
                                DrawableRes.nperror
                            )
                        }
                    }
                    catch (e:JSONException) {
                        // A missing key or wrong type in the reply lands here and is only printed,
                        // so the user then sees neither a receipt nor an alert.
                        e.printStackTrace()
                    }
                }
            }



            // Call the SOAP service and pass the parameter
            mainActivity.callSoapService(paramVal, "NPWA_UBTrnRecData", "AppService.asmx",context, responseCallback)
        }
        // This button is the only way to close the dialog, because setCancelable(false) ignores
        // the back key and touches outside it.
        canclebtn.setOnClickListener {
            dialog.dismiss()
        }
       dialog.show()
    }

    // Bind a transaction to its row
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // RecyclerView reuses holders, so every text, the button's visibility and both click
        // listeners are set again on each bind. Leaving one out would show values from, or run
        // actions for, the row last bound to this holder.
        val list = data[position]
        holder.trnAmountView.text =list.amount
        holder.tranIdView.text =  list.transactionId
        holder.trnDateView.text =  list.transactionDate
        holder.custNoView.text =  list.customerNo
        holder.trnStatusView.text =  list.sttDesc
        holder.trnMsgView.text =  list.statusMessage
        holder.serviceIdView.text =  list.serviceId
        holder.providerIdView.text =  list.providerId
        holder.serviceNameView.text =  list.serviceName
        holder.serviceTypeView.text =  list.serviceType
        holder.operatorIdView.text =  list.operatorId

        // The match is a case-sensitive substring test. Success and Successful show the receipt
        // button; success or Failed hide it.
        if(list.sttDesc.contains("Success")){
            holder.showButton.visibility=View.VISIBLE
        }
        else{
            holder.showButton.visibility=View.GONE
        }

        holder.showButton.setOnClickListener {

            // The lambda captures this bind's item. A later bind of the same holder replaces the
            // listener with one that captures the new item.
            showTransactionDialog(context!!,list)
        }

        holder.confirmImage.setOnClickListener {

            // The ID is read back from the TextView set above, so it equals this item's
            // transactionId. It becomes the TNO sent when a complaint is registered.
            val trnid=holder.tranIdView.text.toString()
            showComplaintDialog(context!!,trnid)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to parent itself. Parent is still
     * passed so the row's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val v = LayoutInflater.from(context).inflate(LayoutRes.serlistrpt_npcustom_row, parent, false)
        return TransactionViewHolder(v)
    }
    // Adapter size
    override fun getItemCount(): Int {
        // Counts the shared list directly. If the caller changes that list, the adapter must be
        // notified, or positions passed to onBindViewHolder can fall outside it.
        return data.size
    }


    /**
     * Opens a non-cancelable dialog with two modes chosen by radio buttons: registering a
     * complaint against trnid, or tracking one by complaint ID. It stores the dialog and its
     * inputs in fields and requests the description list straight away, filling the spinner when
     * the reply arrives.
     */
    private fun showComplaintDialog(context: Context, trnid: String) {
        utilityDialog = Dialog(context)
        // No Title
        utilityDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Make the dialog non-cancelable
        utilityDialog!!.setCancelable(false)
        // Set the layout for the dialog
        utilityDialog!!.setContentView(LayoutRes.np_utlity_reciept_dialog)
        // radiobutton elements
        val layout_register: LinearLayout = utilityDialog!!.findViewById(IdRes.layout_register)
        val register_rb: RadioButton= utilityDialog!!.findViewById(IdRes.register_rb)
        val complaint_rb: RadioButton= utilityDialog!!.findViewById(IdRes.complaint_rb)

        // register elements
        trnRefIdEdit=utilityDialog!!.findViewById(IdRes.et_tranrefid)
        descSpinner=utilityDialog!!.findViewById(IdRes.spiiner_desc)
        detailsEdit=utilityDialog!!.findViewById(IdRes.et_details)
        val registerBtn:Button= utilityDialog!!.findViewById(IdRes.btn_register)
        val imgClose:ImageView= utilityDialog!!.findViewById(IdRes.img_close)


        // Complaint track elements
        val layout_complaintrack: LinearLayout = utilityDialog!!.findViewById(IdRes.layout_complaintrack)
        complaintIdEdit=utilityDialog!!.findViewById(IdRes.et_complaintid)
        val checkStatusBtn:Button= utilityDialog!!.findViewById(IdRes.btn_checkstatus)


        // Load the complaint descriptions into the spinner
        val paramVal2 = "<REQTYPE>NPWAUBGCD</REQTYPE>"

       // Each STMSG entry is an object with NM, shown in the spinner, and ID, sent later as the
       // reason. A non-zero STCODE shows STMSG as an error and leaves dispositionArray as it was.
       val responseCallback2 = object : JsonCallback {
           override fun onJsonResult(response: JSONObject) {
                try {
                    val statusCode = response.getInt("STCODE")
                    if (statusCode == 0) {

                        // A new list replaces any list from an earlier dialog, so spinner
                        // positions line up with this reply's order.
                        dispositionArray= ArrayList<ComplaintDesc>()
                        val dataArray = response.getJSONArray("STMSG")

                        // desc of the complaint
                        for (i in 0 until dataArray.length()) {
                            val detail = dataArray.getJSONObject(i)
                            val pdList = ComplaintDesc()
                            pdList.name = detail.getString("NM")
                            pdList.id = detail.getString("ID")
                            dispositionArray!!.add(pdList)

                            // The adapter is rebuilt and set on each pass through the loop, so
                            // after the last entry the spinner shows the whole list. An empty
                            // STMSG array leaves dispositionArray empty and sets no adapter.
                            if (dispositionArray!=null){
                                descAdapter = ComplaintDescAdapter(context, LayoutRes.np_listview_raw,dispositionArray!!)
                                descSpinner!!.adapter = descAdapter
                            }

                        }

                    }
                    else {
                        mainActivity.showAlert(
                            context,
                            response.getString("STMSG"),
                            DrawableRes.nperror
                        )
                    }
                }
                catch (e: JSONException) {
                    // Only the stack trace is printed, so a malformed description reply leaves the
                    // spinner as it was with no message to the user.
                    e.printStackTrace()
                }
            }
        }

        // Call the SOAP service and pass the parameter
        mainActivity.callSoapService(paramVal2, "NPWA_UBGetComplaintDespBA","AppService.asmx",context, responseCallback2)



        // Cancel button listener
        imgClose.setOnClickListener {
            // Closing dismisses the activity's progress dialog as well as this dialog.
            mainActivity.dismissProgressDialog()
            utilityDialog!!.dismiss()
        }
        // Each radio button sets both check states by hand and clears the other mode's inputs, so
        // switching modes never carries typed text or a selection over.
        register_rb.setOnClickListener(View.OnClickListener {
            layout_register.visibility=View.VISIBLE
            layout_complaintrack.visibility=View.GONE
            register_rb.isChecked = true
            complaint_rb.isChecked=false
            complaintIdEdit!!.setText("")
        })

        complaint_rb.setOnClickListener(View.OnClickListener {
            layout_register.visibility=View.GONE
            layout_complaintrack.visibility=View.VISIBLE
            register_rb.isChecked = false
            complaint_rb.isChecked=true
            trnRefIdEdit!!.setText("")
            detailsEdit!!.setText("")
            descSpinner!!.setSelection(0 )

        })


        // register complaint button
        registerBtn.setOnClickListener {

            // Checks run in this order: reference ID, then details, then description. The first
            // failure shows an alert, focuses the field where there is one, and stops.
            if(trnRefIdEdit!!.text.toString().isEmpty()){
                mainActivity.showAlert(context,context.getString(StringRes.plsentertrnrefid), DrawableRes.nperror)
                trnRefIdEdit!!.requestFocus()
                return@setOnClickListener
            }
            if(detailsEdit!!.text.toString().isEmpty()){
                mainActivity.showAlert(context,context.getString(StringRes.plsenterdesc), DrawableRes.nperror)
                detailsEdit!!.requestFocus()
                return@setOnClickListener
            }
          // The spinner's position indexes dispositionArray directly, because the spinner's
          // adapter was built from that same list.
          if (dispositionArray == null || descSpinner!!.selectedItemPosition < 0) {
              mainActivity.showAlert(context, "Please select a description", DrawableRes.nperror)
              return@setOnClickListener
          }
          // Arguments map to the request as follows: trnid to TNO, the typed reference ID to
          // REFNO, the typed details to DESC, and the selected description's ID to SREAS.
          registerComplaint(trnid,trnRefIdEdit!!.text.toString(), detailsEdit!!.text.toString(),dispositionArray!![descSpinner!!.selectedItemPosition].id)

        }

        // check status complaint button
        checkStatusBtn.setOnClickListener {

            // An empty complaint ID stops here with an alert; any non-empty text is sent as typed,
            // escaped only by encode.
            if(complaintIdEdit!!.text.toString().isEmpty()){
                mainActivity.showAlert(context,context.getString(StringRes.plsentercomplid), DrawableRes.nperror)
                complaintIdEdit!!.requestFocus()
                return@setOnClickListener
            }

            submitComplaintStatus(complaintIdEdit!!.text.toString())

        }

        // Show the dialog
        utilityDialog!!.show()
    }

    /**
     * Looks up a complaint's status by ID. On success it shows the returned message, ID and
     * assignment in an alert, clears the ID field and closes the dialog held in utilityDialog.
     */
    private fun submitComplaintStatus(complaintId:String) {

        val paramVal3 = "<REQTYPE>NPWAUBCS</REQTYPE><CMPID>${encode(complaintId)}</CMPID>"

        // Complaint status lookup
        val responseCallback3 = object : JsonCallback {
            override fun onJsonResult(response: JSONObject) {
                try {
                    val statusCode = response.getInt("STCODE")
                    if (statusCode == 0) {
                        // STMSG is either a single object or an array of them
                        val dataField=response.get("STMSG")
                        var complaintmsg=""
                        var complaintid=""
                        var complaintstatus=""
                        if(dataField is JSONArray){
                            val dataArray1 = response.getJSONArray("STMSG")
                            for (i in 0 until dataArray1.length()) {
                                val detail = dataArray1.getJSONObject(i)
                                complaintmsg=detail.getString("MSG")
                                complaintid=detail.getString("CMPID")
                                complaintstatus=detail.getString("CASS")
                            }
                        }
                        else if(dataField is JSONObject){
                            val detail = response.getJSONObject("STMSG")
                            complaintmsg=detail.getString("MSG")
                            complaintid=detail.getString("CMPID")
                            complaintstatus=detail.getString("CASS")
                        }

                        // context!! here and in the error branch requires the adapter's context to
                        // still be set when the reply arrives.
                        mainActivity.showAlert(context!!,"$complaintmsg\nComplaint Id : $complaintid\nComplaint Assigned : $complaintstatus", DrawableRes.npsuccess)
                        complaintIdEdit!!.setText("")
                        utilityDialog!!.dismiss()
                    }
                    else {
                        mainActivity.showAlert(
                            context!!,
                            response.getString("STMSG"),
                            DrawableRes.nperror
                        )
                    }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Call the SOAP service and pass the parameter
        mainActivity.callSoapService(paramVal3, "NPWA_UBComplaintStatusBA","AppService.asmx",context!!, responseCallback3)
    }

    /**
     * Registers a complaint for transaction trnid with the typed reference ID, the typed details
     * in desc and the chosen description's ID in s_reason. Reply handling matches
     * submitComplaintStatus, except that on success it resets the register inputs instead of the
     * complaint ID field.
     */
    private fun registerComplaint(trnid: String, trnrefid:String,desc:String,s_reason:String) {
        val paramVal4 = "<REQTYPE>NPWAUBRC</REQTYPE><TNO>${encode(trnid)}</TNO>" +
                "<REFNO>${encode(trnrefid)}</REFNO><DESC>${encode(desc)}</DESC><SREAS>${encode(s_reason)}</SREAS>"

        // Complaint registration
        val responseCallback4 = object : JsonCallback {
            override fun onJsonResult(response: JSONObject) {
                try {
                    val statusCode = response.getInt("STCODE")
                    if (statusCode == 0) {
                        // STMSG is either a single object or an array of them
                        val dataField=response.get("STMSG")
                        var complaintmsg=""
                        var complaintid=""
                        var complaintstatus=""
                        if(dataField is JSONArray){
                            val dataArray1 = response.getJSONArray("STMSG")
                            for (i in 0 until dataArray1.length()) {
                                val detail = dataArray1.getJSONObject(i)
                                complaintmsg=detail.getString("MSG")
                                complaintid=detail.getString("CMPID")
                                complaintstatus=detail.getString("CASS")
                            }
                        }
                        else if(dataField is JSONObject){
                            val detail = response.getJSONObject("STMSG")
                            complaintmsg=detail.getString("MSG")
                            complaintid=detail.getString("CMPID")
                            complaintstatus=detail.getString("CASS")
                        }

                        // As in the status lookup, an array in STMSG yields the last element's
                        // values, and a value of any other type shows the labels with empty
                        // values.
                        mainActivity.showAlert(context!!,"$complaintmsg\nComplaint Id : $complaintid\nComplaint Assigned : $complaintstatus", DrawableRes.npsuccess)

                        utilityDialog!!.dismiss()

                        // These fields still refer to the views of the dialog dismissed just
                        // above, so the inputs are reset after the dismiss.
                        trnRefIdEdit!!.setText("")
                        detailsEdit!!.setText("")
                        descSpinner!!.setSelection(0)
                    }
                    else {
                        mainActivity.showAlert(
                            context!!,
                            response.getString("STMSG"),
                            DrawableRes.nperror
                        )
                    }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Call the SOAP service and pass the parameter
        mainActivity.callSoapService(paramVal4,"NPWA_UBRegComplaintBA","AppService.asmx",context!!,responseCallback4)
    }

    // Row views of a transaction
    class TransactionViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        /**
         * Each view is looked up once, when the row is inflated. A view of another type under one
         * of these IDs makes the cast throw ClassCastException, and a missing ID also fails the
         * non-null cast.
         */
        var tranIdView: TextView = row.findViewById<View>(IdRes.nps_tranid) as TextView
        var trnDateView: TextView = row.findViewById<View>(IdRes.nps_trndate) as TextView
        var trnAmountView: TextView = row.findViewById<View>(IdRes.nps_trn_amount) as TextView
        var custNoView: TextView = row.findViewById<View>(IdRes.nps_tcusno) as TextView
        var trnStatusView: TextView = row.findViewById<View>(IdRes.nps_trnstatus) as TextView
        var trnMsgView: TextView = row.findViewById<View>(IdRes.nps_trnstmsg) as TextView
        var serviceNameView: TextView = row.findViewById<View>(IdRes.nps_trnsername) as TextView
        var serviceTypeView: TextView = row.findViewById<View>(IdRes.nps_tsertype) as TextView
        var providerIdView: TextView = row.findViewById<View>(IdRes.nps_tproid) as TextView
        var serviceIdView: TextView = row.findViewById<View>(IdRes.nps_tserid) as TextView
        var operatorIdView: TextView = row.findViewById<View>(IdRes.nps_toprid) as TextView
        /**
         * showButton opens the receipt dialog and confirmImage opens the complaint dialog, as
         * wired in onBindViewHolder.
         */
        var showButton: Button = row.findViewById<View>(IdRes.nps_btn_show) as Button
        var confirmImage: ImageView = row.findViewById<View>(IdRes.npsimg_confirm) as ImageView
    }


}
