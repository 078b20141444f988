/*
 * Drives the voucher and complaint screens through their home grid tiles and checks both what the
 * screens show and the rows that PortalServer records. The voucher test first loads the downline
 * list so that the firm autocomplete has members to offer. It then checks the entry screen's
 * validation, saves a voucher and deletes it again from the voucher report. The complaint test
 * registers a complaint, takes its CID from the stored row and looks it up on the status screen.
 * Work started by clicks finishes asynchronously, so each check waits with waitFor or the dialog
 * helper before it asserts.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.norvalia.AsyncLib.MemberListRequest;
import com.norvalia.BeansLib.MemberSummaryBean;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import portal.PortalServer;

/** Voucher entry, voucher report and delete; complaint register and status. */
@RunWith(RobolectricTestRunner.class)
public class VoucherComplaintTest extends ReportJobsHelper {

    /** Picks the member by firm in the entry's autocomplete, as the user taps a suggestion. */
    private static void pickFirm(AutoCompleteTextView firm, String name) {
        // Setting the text alone does not choose a member. The item click listener must also fire
        // with the position of the matching suggestion, which the loop finds by exact firm name.
        firm.setText(name);
        ListAdapter a = firm.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((MemberSummaryBean) a.getItem(i)).getFirmName().equals(name)) {
                // The parent and row view are passed as null, and the matched index is used as
                // both position and id.
                firm.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        // Reached when no suggestion carries exactly that firm name, for example when the member
        // list was not loaded before the screen opened.
        throw new AssertionError("no member " + name);
    }

    @Test
    public void voucherEntryShowsOutstandingSavesAndIsDeletedFromTheReport() throws Exception {
        HomePage home = loginAs("9876500000", "dist@123");
        boolean[] done = {false}; // the downline list as HomePage / Registration load it (GetMemberList into the local table)
        new MemberListRequest(home, list -> done[0] = true, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").execute("GetMemberList");
        // The list request must finish before the voucher tile is clicked, so that pickFirm finds
        // Meena Telecom among the suggestions.
        waitFor(() -> done[0]);
        VoucherEntry entry = tile(home, R.string.txt_voucher);
        assertFalse(entry.findViewById(R.id.topup_name).isShown()); // no member details before a pick
        // Submitting before any member is picked must give the enter-firm message rather than send
        // a voucher.
        entry.findViewById(R.id.voucher_button).performClick();
        dialog(entry.getString(R.string.plsenterfirm));
        pickFirm(entry.findViewById(R.id.autoCompleteTextView1), "Meena Telecom");
        // The member's details arrive after the pick, so the test waits for the details layout
        // before reading the outstanding amount, expected here as 0.00.
        waitFor(() -> entry.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("0.00", ((TextView) entry.findViewById(R.id.topup_outstanding)).getText().toString());
        ((EditText) entry.findViewById(R.id.refno)).setText("CASH-17");
        ((EditText) entry.findViewById(R.id.voucher_amount)).append("250."); // typed: the '.' key is refused
        ((EditText) entry.findViewById(R.id.voucher_remarks)).setText("cash received");
        AutoCompleteTextView firm = entry.findViewById(R.id.autoCompleteTextView1);
        firm.setText("Meena"); // retyped without picking a suggestion: no member is meant
        entry.findViewById(R.id.voucher_button).performClick();
        // The field now holds text that no pick produced, so the screen rejects it as an invalid
        // firm.
        dialog("Firm name is not Valid");
        pickFirm(firm, "Meena Telecom");
        // The member is picked again, and the next submit waits until the screen's balanceLoaded
        // flag is set.
        waitFor(() -> entry.balanceLoaded);
        entry.findViewById(R.id.voucher_button).performClick();
        dialog("Voucher");
        // This is the only voucher row. The member code is the one the server holds for this firm,
        // and the typed 250 comes back formatted as 250.00.
        Map<String, Object> v = PortalServer.rows("voucher").get(0);
        assertEquals("RT1002", v.get("MEMBERCODE"));
        assertEquals("250.00", v.get("AMOUNT"));

        // Each click starts the next screen, so next() returns first the report input and then the
        // report itself.
        entry.findViewById(R.id.removeVoucher).performClick();
        VoucherReportsInput input = next();
        input.findViewById(R.id.btn_trnreport).performClick();
        VoucherReports report = next();
        ListView list = report.findViewById(R.id.listVoucher);
        // The report lists exactly the voucher just saved, recognised by its reference CASH-17 and
        // its amount.
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertTrue(text(row), text(row).contains("CASH-17") && text(row).contains("250"));
        row.findViewById(R.id.cancel_voucher).performClick();
        // Deleting asks for confirmation first. The positive button of the latest alert dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions are awaited, because the row leaves the server and the list refreshes
        // only after the delete request returns.
        waitFor(() -> PortalServer.rows("voucher").isEmpty() && list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(PortalServer.rows("voucher").isEmpty());
    }

    @Test
    public void complaintIsRegisteredAndItsStatusShown() throws Exception {
        HomePage home = login();
        ComplaintRegister register = tile(home, R.string.txt_complaint);
        register.findViewById(R.id.belberia_submit).performClick();
        // Empty complaint details are refused before any row is stored.
        dialog("Please enter complaint details.");
        ((EditText) register.findViewById(R.id.belberia_complaint_detail)).setText("Balance not credited after topup");
        register.findViewById(R.id.belberia_submit).performClick();
        dialog("Complaint registered");
        // The complaint number the status screen needs is the CID the server gave this first
        // complaint row.
        Map<String, Object> c = PortalServer.rows("complaint").get(0);
        assertEquals("Balance not credited after topup", c.get("CDTL"));

        ComplaintStatus status = tile(home, R.string.txt_complaint_status);
        ((EditText) status.findViewById(R.id.belberia_complaint_no)).setText((String) c.get("CID"));
        status.findViewById(R.id.belberia_submit).performClick();
        ListView list = status.findViewById(R.id.belberia_list);
        // The status list has no adapter until the lookup answers, so the null check comes before
        // the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = text(row(list, 0));
        // The row must show the complaint's CID, the Open state and the start of its details.
        assertTrue(shown, shown.contains((String) c.get("CID")) && shown.contains("Open") && shown.contains("Balance not credited"));
    }
}
