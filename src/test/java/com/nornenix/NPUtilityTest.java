/*
 * Walks utility bill jobs through their screens: category, biller list, dynamic detail form, bill
 * dialog and confirmation. It then checks the rows the portal server recorded. payBill verifies
 * and pays an electricity bill with one amount option chosen. The report test reuses it, then
 * finds that payment's row and uses the row to print a receipt, register a complaint and check the
 * complaint's status. Dialogs are found through ShadowDialog, and the receipt's printed markup
 * comes from the PrintPages WebView shadow.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/**
 * The PrintPages shadow must be installed for printed() to catch the receipt page and its print
 * request.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = NPTest.PrintPages.class)
public class NPUtilityTest extends NPTest {
    @Test
    public void electricityBillVerifiedAndPaidWithAnAmountOption() throws Exception {
        payBill();
    }

    /** The electricity tile's bill job: verify consumer 170012345678 and pay it. */
    void payBill() throws Exception {
        openServices(com.belberia.R.string.electricity);
        NPUtilityCategory cat = open(next(NPUtilityCategory.class));
        NPUtilityService svc = open(next(NPUtilityService.class));
        RecyclerView list = svc.findViewById(R.id.categorylistrv);
        waitFor(() -> list.getAdapter() != null);
        tapRow(list, "City Power Electricity");
        NPUtilityDetails d = open(next(NPUtilityDetails.class));
        LinearLayout fields = d.findViewById(R.id.detail_container);
        // The detail form is built from server data after the screen opens, so the test waits for
        // a later field before touching any.
        waitFor(() -> fields.findViewWithTag("FIELD313") != null);
        Spinner unit = fields.findViewWithTag("spinner312");
        // The unit spinner is only usable once the server's rows join the app's own first entry,
        // hence more than one entry.
        waitFor(() -> unit.getAdapter() != null && unit.getAdapter().getCount() > 1);
        d.findViewById(R.id.npverify_btn).performClick();
        // An empty form must either show the fill-all-fields message or send no bill-verify
        // request at all.
        assertTrue(dialogText(), dialogText().contains(d.getString(R.string.allfild)) || !requests().contains("NPWA_UBBillVerify"));
        ((EditText) fields.findViewWithTag("FIELD311")).setText("170012345678");
        unit.setSelection(2); // after the app's "--- Select ---" and the server's own "Select Billing Unit" row
        d.findViewById(R.id.npverify_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button4) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("Anil Deshpande"));
        // amount option "Late payment fee" (2% of 1240) chosen: saved for the bill request, then paid
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        // The convenience-fee field is part of the total, so its value affects the sums checked
        // below.
        EditText fee = bill.findViewById(R.id.etamountccf);
        // A lone "." is not a number yet; the totals below show it adds nothing and does not break
        // the sum.
        fee.setText("."); // a fee being typed
        ((CompoundButton) holder(options, 0).itemView.findViewById(R.id.chkamt)).setChecked(true);
        CompoundButton advance = holder(options, 1).itemView.findViewById(R.id.chkamt);
        // With both options the total is 124.8; taking away the 24.8 late fee shows the second
        // option adds 100.
        advance.setChecked(true); // both options: their sum
        assertEquals("124.8", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        advance.setChecked(false);
        fee.setText("");
        // With only the late fee and an empty fee field the total is 24.8, 2% of 1240.
        assertEquals("24.8", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        bill.findViewById(R.id.button4).performClick();
        clickDialog(d.getString(R.string.dialog_yes_button));
        waitDialog("paid, Trn No");
        Map<String, Object> x = PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1);
        assertEquals("170012345678", x.get("CUSTNO"));
        assertEquals("31", String.valueOf(x.get("SERVICEID")));
        // The paid amount is the dialog total written with two decimals.
        assertEquals("24.80", x.get("AMT")); // the total the bill dialog shows, not the fetch step's placeholder 1
        // The chosen option's total is also stored on the bill request.
        assertEquals("24.80", PortalServer.rows("billreq").get(0).get("OPTAMT"));
    }

    @Test
    public void utilityReportRowGivesReceiptComplaintAndItsStatus() throws Exception {
        payBill();
        tapGrid(openServices(com.belberia.R.string.liveservices), "Report");
        NPReportList hub = open(next(NPReportList.class));
        RecyclerView reports = hub.findViewById(R.id.other_recycler_view);
        // The report hub lists eight reports.
        assertEquals(8, reports.getAdapter().getItemCount());
        tapRow(reports, "Utility Report");
        NPUtilitytransactionReport r = open(next(NPUtilitytransactionReport.class));
        r.findViewById(R.id.btn_walletreport).performClick();
        NPSerreport rows = open(next(NPSerreport.class));
        // The newest txn row is the bill just paid by payBill.
        String trn = String.valueOf(PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1).get("TRNNO"));
        View row = rowOf(rows, trn);
        row.findViewById(R.id.nps_btn_show).performClick();
        Dialog receiptDialog = ShadowDialog.getLatestDialog();
        EditText fee = receiptDialog.findViewById(R.id.et_amt);
        fee.setText(".");
        receiptDialog.findViewById(R.id.downlaod_btn).performClick();
        // The same lone "." that the bill dialog took as nothing is refused here as a fee.
        assertTrue(dialogText(), dialogText().contains("Please enter a valid convenience fee"));
        fee.setText("");
        // With the fee cleared the receipt prints; printed() plays the page's load end and returns
        // its markup.
        String receipt = printed(() -> receiptDialog.findViewById(R.id.downlaod_btn).performClick());
        assertTrue(receipt, receipt.contains(trn) && receipt.contains("Anil Deshpande"));
        row.findViewById(R.id.npsimg_confirm).performClick();
        // The complaint dialog is picked by its register button, since other dialogs may have been
        // shown after it.
        Dialog reg = findDialogWith(R.id.btn_register);
        waitFor(() -> ((Spinner) reg.findViewById(R.id.spiiner_desc)).getAdapter() != null);
        Dialog c = reg;
        c.findViewById(R.id.btn_register).performClick();
        // Registering with no reference id shows the enter-reference message first.
        assertTrue(dialogText(), dialogText().contains(r.getString(R.string.plsentertrnrefid)));
        // The dialog is looked up again because the message dialog is now the latest shown.
        c = findDialogWith(R.id.btn_register);
        ((EditText) c.findViewById(R.id.et_tranrefid)).setText("REF123");
        ((EditText) c.findViewById(R.id.et_details)).setText("Bill not updated");
        c.findViewById(R.id.btn_register).performClick();
        waitDialog("Complaint registered for Trn " + trn);
        Map<String, Object> cmp = PortalServer.rows("complaint").get(PortalServer.rows("complaint").size() - 1);
        assertEquals(trn, cmp.get("TRNNO"));
        assertEquals("REF123", cmp.get("REFNO"));
        // the complaint's status, from the same row
        clickDialog("Ok");
        row.findViewById(R.id.npsimg_confirm).performClick();
        // The same icon now gives a dialog with a check-status button, found by that button.
        Dialog st = findDialogWith(R.id.btn_checkstatus);
        waitFor(() -> ((Spinner) st.findViewById(R.id.spiiner_desc)).getAdapter() != null);
        c = st;
        // The complaint radio button makes the check look up by the complaint id entered next.
        c.findViewById(R.id.complaint_rb).performClick();
        ((EditText) c.findViewById(R.id.et_complaintid)).setText(String.valueOf(cmp.get("CID")));
        c.findViewById(R.id.btn_checkstatus).performClick();
        // The status comes back as ASSIGNED with the biller's remark.
        assertTrue(waitDialog("Complaint Assigned : ASSIGNED"), dialogText().contains("Complaint assigned to biller"));
    }

    @Test
    public void otherUtilityBillPaidAndItsReport() throws Exception {
        // The Other Utility path goes through a category list first and then its own service
        // screen.
        tapGrid(openServices(com.belberia.R.string.liveservices), "Other Utility");
        NPUtilityCategory cat = open(next(NPUtilityCategory.class));
        RecyclerView types = cat.findViewById(R.id.categorylistrv);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        tapRow(types, "Electricity");
        NPOtherUtilityService svc = open(next(NPOtherUtilityService.class));
        RecyclerView list = svc.findViewById(R.id.categorylistrv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapRow(list, "State Electricity Board");
        NPUtilityDetails d = open(next(NPUtilityDetails.class));
        // The biller tapped carries service id 32 to the details screen.
        assertEquals("32", d.getIntent().getStringExtra("serid"));
        LinearLayout fields = d.findViewById(R.id.detail_container);
        waitFor(() -> fields.findViewWithTag("FIELD322") != null);
        ((EditText) fields.findViewWithTag("FIELD321")).setText("4400123456");
        d.findViewById(R.id.npverify_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button4) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button4).performClick();
        clickDialog(d.getString(R.string.dialog_yes_button));
        waitDialog("paid, Trn No");
        assertEquals("4400123456", PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1).get("CUSTNO"));
        // The amount paid equals the amount the first bill request stored, since no option changes
        // it here.
        assertEquals(PortalServer.rows("billreq").get(0).get("AMT"), PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1).get("AMT"));
        assertReportShows("Other Utility Report", "txn", "TRNNO");
    }

    /**
     * Returns the last shown dialog that holds the view, or null if none does.
     */
    static Dialog findDialogWith(int id) {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) last = d;
        return last;
    }

    /** The row of the report list that shows the transaction number. */
    static View rowOf(android.app.Activity a, String trn) {
        RecyclerView list = list(a);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = holder(list, i);
            // Rows not laid out give a null holder and are passed over.
            if (h != null && trn.contentEquals(((android.widget.TextView) h.itemView.findViewById(R.id.nps_tranid)).getText())) return h.itemView;
        }
        throw new AssertionError("no row " + trn);
    }
}
