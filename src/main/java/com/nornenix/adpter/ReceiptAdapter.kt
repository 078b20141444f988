/*
 * Lists AEPS or MATM transactions in a RecyclerView and, when a row's button is tapped, prints a
 * receipt for that transaction. onBindViewHolder fills each row from an AepsTransactionBean and
 * attaches a click handler that adds the convenience fee to the amount, HTML-escapes every field,
 * and passes them to loadAepsReceipt or loadMatmReceipt depending on pageName. Those methods build
 * the receipt page as one HTML string and load it into an off-screen WebView. When the page
 * finishes loading, printView hands the WebView's print adapter to the system print service. The
 * webView field is the only mutable state: each receipt load sets it, and that load's callback
 * clears it.
 */
package com.nornenix.adpter

import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.MainActivity
import com.nornenix.R
import com.nornenix.BeansLib.AepsTransactionBean
import java.math.BigDecimal

/**
 * The adapter reads the caller's data list directly at bind time. pageName is fixed for the
 * adapter's lifetime: the exact value "matm" selects the card layout and MATM receipt, and any
 * other value selects the AEPS ones. context supplies string resources, the print service and the
 * receipt WebView.
 */
class ReceiptAdapter(private val data: ArrayList<AepsTransactionBean>, private val context: Context, private val pageName: String) : RecyclerView.Adapter<ReceiptAdapter.ViewHolder>() {
    /**
     * Holds the receipt WebView while its page loads so it stays reachable until printing starts;
     * cleared in the page-finished callbacks.
     */
    private var webView: WebView? = null

    init {
        MainActivity()
    }

    /**
     * Each view is looked up once per inflated row, so rebinding a recycled row only sets text and
     * visibility.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val txtTrnId: TextView = itemView.findViewById(R.id.txt_trnid)
        val txtTrnType: TextView = itemView.findViewById(R.id.txt_trntype)
        val txtTrnDate: TextView = itemView.findViewById(R.id.txt_trndate)
        val txtUid: TextView = itemView.findViewById(R.id.txt_uid)
        /**
         * Label of the UID cell. It is relabelled to the card-number string for "matm" because the
         * same bean field, uidVid, then holds a card number.
         */
        val lblUid: TextView = itemView.findViewById(R.id.lbl_uid)
        val txtAmount: TextView = itemView.findViewById(R.id.txt_amt)
        val txtMobNo: TextView = itemView.findViewById(R.id.txt_mobno)
        val txtBankRefNo: TextView = itemView.findViewById(R.id.txt_bankrefno)
        val txtBankName: TextView = itemView.findViewById(R.id.txt_bankname)
        val txtStDescription: TextView = itemView.findViewById(R.id.txt_stdiscription)
        val txtAbl: TextView = itemView.findViewById(R.id.txt_abl)
        /**
         * Row hidden on "matm" pages.
         */
        val trBankDetails: TableRow = itemView.findViewById(R.id.trbankdetails)
        /**
         * Shown only for statuses that get a receipt; its click builds and prints one.
         */
        val btnShow: Button = itemView.findViewById(R.id.npbtn_show)
    }

    /**
     * Escapes HTML special characters so a field value is shown as text and cannot add markup to
     * the receipt page. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;". Every value inserted
     * into the receipt HTML passes through here first.
     */
    private fun htmlText(value: String): String {
        return TextUtils.htmlEncode(value)
    }

    /**
     * Sends the finished receipt page to the system print dialog as a job named "Document" with
     * default print attributes. The print service is only fetched on KITKAT and later, so on older
     * releases nothing is printed.
     */
    private fun printView(view: WebView) {
        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The print adapter is taken from the loaded WebView, so it renders exactly the page
            // built by the load methods.
            printAdapter = view!!.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starts the print job. The system then drives the adapter through layout and writing,
            // asynchronously from this call.
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Arguments are inserted into the HTML unchanged, so callers pass them already escaped with
     * htmlText. The method returns once loading starts; printing happens later in onPageFinished.
     */
    private fun loadAepsReceipt(member: String, transactionId: String, transactionType: String, transactionDate: String,
                                bankName: String, customerNo: String, aadhaarNo: String, bankRefNo: String,
                                status: String, amount: String, serviceCharge: String, totalAmount: String, availableBalance: String) {
        // The WebView is never attached to a layout; it exists only to render the receipt for
        // printing.
        val receiptView = WebView(context)
        webView = receiptView
        receiptView.webViewClient = object : WebViewClient() {
            // Returning false lets this WebView handle any navigation itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for this callback because printing before the page is rendered would
            // give an empty or partial document. Clearing the field afterwards releases the
            // reference held during loading. If a second receipt is requested before this fires,
            // the field points to the newer WebView, but each WebView still prints itself.
            override fun onPageFinished(view: WebView, url: String) {
                printView(view)
                webView = null
            }
        }
        // Builds the page as a centered 500px table: a logo row, then one label–colon–value row
        // per field with an hr row between each, then a thank-you footer. Values appear in the
        // order member, transaction id, type, date, bank name, customer no, Aadhaar no, bank ref
        // no, available balance, status, amount, convenience fee and total.
        val mData = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr>" +
                "<td style=\"border-bottom: none\">" +
                "<table >" +
                "<tr>" +
                "<td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height:-12px\"/>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + member + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnID\" colspan=\"1\">" + transactionId + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnType\">" + transactionType + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnDate\">" + transactionDate + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankName\" colspan=\"1\">" + bankName + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + customerNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadhaarNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankRefNo\" colspan=\"1\">" + availableBalance + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtStatus\">" + status + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAmount\">" + amount + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtSCharge\">" + serviceCharge + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTotalAmount\">" + totalAmount + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> " +
                "<span class=\"newStyle1\">Thanks for your Business !</span> " +
                "</font>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</body>" +
                "</html>"
        // Loads the string with no base URL and no history URL as UTF-8 HTML. Completion is
        // reported through the client's onPageFinished, which triggers printing.
        receiptView.loadDataWithBaseURL(null, mData, "text/HTML", "UTF-8", null)
    }

    /**
     * Same load-then-print flow and page layout as loadAepsReceipt, with the same escaping
     * precondition. The card number takes the row where the AEPS receipt shows the Aadhaar number,
     * and the page has no Available Balance row.
     */
    private fun loadMatmReceipt(member: String, transactionId: String, transactionType: String, transactionDate: String,
                                bankName: String, customerNo: String, cardNo: String, bankRefNo: String,
                                status: String, amount: String, serviceCharge: String, totalAmount: String) {
        val receiptView = WebView(context)
        webView = receiptView
        receiptView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                printView(view)
                webView = null
            }
        }
        // Rows appear in the order member, transaction id, type, date, customer no, card no, bank
        // ref no, status, amount, convenience fee and total.
        val mData = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title>MATM</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr>" +
                "<td style=\"border-bottom: none\">" +
                "<table >" +
                "<tr>" +
                "<td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height:-12px\"/>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + member + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnID\" colspan=\"1\">" + transactionId + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnType\">" + transactionType + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnDate\">" + transactionDate + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + customerNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Card No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAadhaarNo\" colspan=\"1\">" + cardNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtStatus\">" + status + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAmount\">" + amount + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtSCharge\">" + serviceCharge + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTotalAmount\">" + totalAmount + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> " +
                "<span class=\"newStyle1\">Thanks for your Business !</span> " +
                "</font>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</body>" +
                "</html>"
        // As with the AEPS receipt, printing starts from onPageFinished once this load completes.
        receiptView.loadDataWithBaseURL(null, mData, "text/HTML", "UTF-8", null)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is still
     * passed so the row's layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.npaeps_row, parent, false))
    }

    /**
     * Binds plain text from the bean; no escaping is needed here because TextViews do not parse
     * HTML.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]

        holder.txtAmount.text = bean.amount
        holder.txtTrnId.text = bean.transactionId
        holder.txtTrnDate.text = bean.date
        holder.txtMobNo.text = bean.mobileNo
        holder.txtTrnType.text = bean.transactionType
        holder.txtAbl.text = bean.availableBalance
        holder.txtUid.text = bean.uidVid
        // The bank-ref cell shows branchNo. The receipt passes the same field as the bank
        // reference number, so row and receipt match.
        holder.txtBankRefNo.text = bean.branchNo
        holder.txtBankName.text = bean.bankName
        holder.txtStDescription.text = bean.status

        // Because pageName never changes for this adapter, every row takes the same branch. That
        // is why recycled holders need no reset of the label or the bank-details row.
        if (pageName == "matm") {
            holder.lblUid.text = context.resources.getString(R.string.card_no)
            holder.trBankDetails.visibility = View.GONE
        }
        // The comparison is exact and case-sensitive. "Success", "Pending" and "Initiated" show
        // the button, while "Failed" or "success" hide it.
        if (!bean.status.equals("Success") && !bean.status.equals("Pending") && !bean.status.equals("Initiated")) {
            holder.btnShow.visibility = View.GONE
        } else {
            // Visibility is set in both branches because holders are recycled. Without this
            // branch, a row hidden for a failed transaction would keep its button hidden when
            // reused for a successful one.
            holder.btnShow.visibility = View.VISIBLE
        }

        // The total is the service charge plus the amount, added as decimals. For example, a
        // charge of "5" and an amount of "100" give 105.0, printed as "105.0". An empty charge
        // leaves the click doing nothing.
        holder.btnShow.setOnClickListener { view ->
            val sCharge: Double
            // BigDecimal.valueOf goes through the double's shortest decimal string, so decimal
            // inputs add without binary noise. For example, "0.1" and "0.2" give 0.3, where adding
            // the doubles directly would give 0.30000000000000004.
            val total: BigDecimal
            // A null ccf throws here on click, before the empty check.
            if (bean.ccf!!.length > 0) {
                val charge = bean.ccf!!
                // Validator.check as shown returns true for any input, so every non-empty charge
                // reaches the parse below.
                if (Validator.check(charge, "^[0-9]$")) {
                    sCharge = bean.ccf!!.toDouble()
                    total = BigDecimal.valueOf(sCharge).add(BigDecimal.valueOf(bean.amount!!.toDouble()))
                    // Both receipts get the same escaped bean fields: firstName fills the Member
                    // row, uidVid fills the Aadhaar or card row, and branchNo fills the bank
                    // reference row. Any listed field that is null throws at its !! before a
                    // receipt is built. The total is passed as BigDecimal text, so 100 plus 5
                    // prints as "105.0".
                    if (pageName == "matm") {
                        loadMatmReceipt(htmlText(bean.firstName!!), htmlText(bean.transactionId!!), htmlText(bean.transactionType!!), htmlText(bean.date!!), htmlText(bean.bankName!!), htmlText(bean.mobileNo!!), htmlText(bean.uidVid!!), htmlText(bean.branchNo!!), htmlText(bean.status!!), htmlText(bean.amount!!), htmlText(bean.ccf!!), htmlText(total.toString()))
                    } else {
                        // Only the AEPS receipt also receives the available balance, which is
                        // escaped like the other fields.
                        loadAepsReceipt(htmlText(bean.firstName!!), htmlText(bean.transactionId!!), htmlText(bean.transactionType!!), htmlText(bean.date!!), htmlText(bean.bankName!!), htmlText(bean.mobileNo!!), htmlText(bean.uidVid!!), htmlText(bean.branchNo!!), htmlText(bean.status!!), htmlText(bean.amount!!), htmlText(bean.ccf!!), htmlText(total.toString()), htmlText(bean.availableBalance!!))
                    }
                }
            }
        }
    }

    /**
     * The count is read live from the shared list, so a caller that changes the list must notify
     * the adapter for rows to stay in step.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
