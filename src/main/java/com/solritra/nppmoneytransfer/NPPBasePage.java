/*
 * Shared UI helpers for the money-transfer screens: a custom error dialog, a library success
 * dialog, and printing of a payment receipt. Receipt printing is asynchronous. printReceipt shows
 * a wait dialog, builds an HTML page from the transaction fields plus a timestamped footer, and
 * loads it into an off-screen WebView. Only when that page has finished loading does the WebView
 * client call printView, close the wait dialog and drop the static WebView reference. That static
 * field is the only state shared between calls, which lets the helpers work from a throwaway
 * instance.
 */
package com.solritra.nppmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;

import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class NPPBasePage extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Keeps the receipt WebView reachable until it has printed. Static, because callers print
     * through a new NPPBasePage that nothing keeps.
     */
    private static WebView wvPrint;

    /**
     * Sends the rendered WebView to the system print service as a job named "Document" with
     * default attributes, which opens the platform print dialog. Each version check keeps a
     * framework call from running below the API level that provides it: PrintManager needs KitKat,
     * and the titled createPrintDocumentAdapter overload needs Lollipop. It is only called from
     * onPageFinished, so the receipt is already laid out when the adapter is created.
     */
    private void printView(Context mContext, WebView view) {

        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        }

        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = view.createPrintDocumentAdapter("Document");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Shows a modal error dialog inflated from the toast_error_dialog layout with the given
     * message and an error icon. If a view in the layout has a different type than its variable,
     * the generic findViewById cast throws ClassCastException, and the catch below shows the
     * BasePage alert instead.
     */
    public void showErrorDialog(Context context, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame; requireNonNull turns a missing window into a
            // NullPointerException, which the catch below does not handle.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtmsg = dialog.findViewById(R.id.txt_errormsg);
            Button btnOK = dialog.findViewById(R.id.btn_ok);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            ImageView errorImg = dialog.findViewById(R.id.error_icon);
            errorImg.setBackgroundResource(com.solritra.nppmoneytransfer.AppDrawables.error);
            txtmsg.setText(message);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so back presses and touches outside do not close it; the OK button
            // does.
            dialog.setCancelable(false);
            dialog.show();
        }
        catch (ClassCastException e){
            e.printStackTrace();
            BasePage.showAlert(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }


    /**
     * Shows a non-cancelable success dialog titled with the app name from ServiceConfig. The
     * success colour is used for the circle and the done button, and white for the icon and the
     * button text.
     */
    public void showSuccessDialog(Context context, String message) {

        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(context)
                .setTitle(ServiceConfig.getAppName())
                .setMessage(message)
                .setColoredCircle(AppColors.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(AppDrawables.ic_success, com.solritra.nppmoneytransfer.AppColors.white)
                .setCancelable(false)
                .setDoneButtonText(context.getString(AppStrings.dialog_ok_button))
                .setDoneButtonbackgroundColor(AppColors.dialogSuccessBackgroundColor)
                .setDoneButtonTextColor(com.solritra.nppmoneytransfer.AppColors.white)
                .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .show();

    }

    /**
     * Prints a payment receipt for one transaction and returns before printing happens; the print
     * dialog appears later, from onPageFinished. The values are inserted into the HTML as given,
     * in row order: transaction id, sender name, sender mobile, beneficiary, account, amount,
     * transaction date, bank ref no, status and mode.
     */
    public void printReceipt(final Context context,String bankRefNo,String transactionId,String senderName,
                             String senderMobile,String benificaryName,String bank , String account,String amount,
                             String transactionDate,String status,String transactionMode) {
        // The wait dialog stays up until onPageFinished dismisses it, after the page has been
        // handed to the print service.
        BasePage.showWaitDialog(context);
        // This WebView is never attached to a layout; it exists only to lay out the receipt HTML
        // for printing.
        WebView printWebView = new WebView(context);
        // Held in the static field so it stays referenced while it loads; a second call before the
        // first finishes replaces this reference.
        wvPrint = printWebView;
        printWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself handle any navigation instead of passing
                // it to another app.
                return false;
            }

            // Runs once the receipt HTML has loaded, so printing starts only on a laid-out page;
            // the wait dialog closes and the static reference is cleared in the same step.
            @Override
            public void onPageFinished(WebView view, String describeContents) {
                printView(context, view);
                BasePage.dismissWaitDialog();
                wvPrint = null;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The stamp uses this fixed zone rather than the device's default, so the printed time
        // does not depend on the phone's zone setting.
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

        int calYear = calendar.get(Calendar.YEAR);
        int calMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so March reads 2 and is printed as 3.
        int calMonth1 = calMonth+1;
        int calDay = calendar.get(Calendar.DAY_OF_MONTH);
        int calMin = calendar.get(Calendar.MINUTE);
        int calSec = calendar.get(Calendar.SECOND);
        int calHr = calendar.get(Calendar.HOUR_OF_DAY);


        // Footer line: the footer text from ResponseStatus, a line break, then
        // day:month:year:hour:minute:second with no zero padding, so a time of 09:07:05 is written
        // as 9:7:5.
        String text = ResponseStatus.getFooterText()+"<br/> at "+String.valueOf(calDay)+":"+String.valueOf(calMonth1)+":"+String.valueOf(calYear)+":"+calHr+":"+calMin+":"+calSec;
        // First half of the page: print-media CSS that zeroes the page margin, the asset logo, the
        // PAYMENT RECEIPT heading, then the opening of the bordered details table with rows from
        // transaction id through transaction date. The table is left open here and closed in
        // html2.
        String summary = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n        @page {\n            size: auto; /* auto is the initial value */\n            margin: 0mm; /* this affects the margin in the printer settings */\n        }\n\n        html {\n            background-color: #FFFFFF;\n            margin: 0px; /* this affects the margin on the html before sending to printer */\n        }\n    </style>\n" +
                "    <style type=\"text/css\">\n        .auto-style2 {\n            text-align: justify;\n        }\n\n        .auto-style4 {\n            text-align: right;\n            height: 2px;\n            margin-top: 0px;\n        }\n\n        tr {\n            border-bottom: 1px solid black;\n            border-collapse: collapse;\n        }\n\n        \u200B.newStyle1 {\n            font-family: Georgia, \"Times New Roman\", Times, serif;\n        }\n\n        .newStyle2 {\n            border-collapse: collapse;\n        }\n    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n        " +
                "<tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n            </td>\n        </tr>\n        " +

                "<tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n                <div style=\"height: 15px; width:100%;\">\n                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n                    </h4>\n                </div>\n            </td>\n" +
                "        </tr>\n        " +

                        "<tr>\n            <td>\n                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                        "                   <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" +transactionId +"</td>\n                    </tr>\n" +
                        "                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName +"</td>\n                    </tr>\n" +
                        "                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" +senderMobile+"</td>\n                    </tr>\n" +
                        "                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + benificaryName+"</td>\n                    </tr>\n" +

                        "                    </tr>\n" +
                        "                       <tr style=\"border: 0px;\">\n" +
                        "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                        "                        <td class=\"auto-style2\">:</td>\n" +
                        "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +account+"</td>\n" +
                        "                    </tr>\n" +

                        "                    </tr>\n" +
                        "                       <tr style=\"border: 0px;\">\n" +
                        "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                        "                        <td class=\"auto-style2\">:</td>\n" +
                        "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +amount+"</td>\n" +
                        "                    </tr>\n" +
                        "                    </tr>\n" +
                        "                       <tr style=\"border: 0px;\">\n" +
                        "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                        "                        <td class=\"auto-style2\">:</td>\n" +
                        "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +transactionDate+"</td>\n" +
                        "                    </tr>\n"
                ;

                        // Second half of the page: the bank reference, status and mode rows, then
                        // the closing of the details table, a footer row carrying the timestamp
                        // text, and the end of the page.
                        String html2 =
                                "                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" +bankRefNo+"</td>\n                    </tr>\n" +
                        "                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + status+"</td>\n                    </tr>\n" +
                        "                   <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" +transactionMode +"</td>\n                    </tr>\n" +

                        "                </table>\n            </td>\n        </tr>\n" +
                        "        <tr>\n            <td style=\"text-align: center\" id=\"txtFooter\">\n                <font name=\"Times new Roman\"> <span class=\"newStyle1\">"+text+"</span> </font>\n            </td>\n        </tr>\n" +
                        "    </table>\n</body>\n</html>";

        // Neither half is a complete page on its own; only the joined string is loaded.
        String finalhtml = summary + html2;
        // Loads the string directly, with a null base URL and UTF-8 encoding. Loading is
        // asynchronous, and the WebViewClient above continues the flow when it finishes.
        printWebView.loadDataWithBaseURL(null, finalhtml, "text/HTML", "UTF-8", null);

    }
}
