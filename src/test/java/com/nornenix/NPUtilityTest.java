package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NPUtilityTest extends NPTest {
    @Test
    public void electricityBillVerifiedAndPaid() throws Exception {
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
        waitFor(() -> fields.findViewWithTag("FIELD313") != null);
        Spinner unit = fields.findViewWithTag("spinner312");
        waitFor(() -> unit.getAdapter() != null && unit.getAdapter().getCount() > 1);
        d.findViewById(R.id.npverify_btn).performClick();
        assertTrue(dialogText(), dialogText().contains(d.getString(R.string.allfild)) || !requests().contains("NPWA_UBBillVerify"));
        ((EditText) fields.findViewWithTag("FIELD311")).setText("170012345678");
        unit.setSelection(2); // after the app's "--- Select ---" and the server's own "Select Billing Unit" row
        ((EditText) fields.findViewWithTag("FIELD313")).setText("1240");
        d.findViewById(R.id.npverify_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button4) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("Anil Deshpande"));
        bill.findViewById(R.id.button4).performClick();
        clickDialog(d.getString(R.string.dialog_yes_button));
        waitDialog("paid, Trn No");
        Map<String, Object> x = PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1);
        assertEquals("170012345678", x.get("CUSTNO"));
        assertEquals("31", String.valueOf(x.get("SERVICEID")));
    }

    @Test
    public void utilityReportRowGivesReceiptAndComplaint() throws Exception {
        payBill();
        tapGrid(openServices(com.belberia.R.string.liveservices), "Report");
        NPReportList hub = open(next(NPReportList.class));
        RecyclerView reports = hub.findViewById(R.id.other_recycler_view);
        assertEquals(8, reports.getAdapter().getItemCount());
        tapRow(reports, "Utility Report");
        NPUtilitytransactionReport r = open(next(NPUtilitytransactionReport.class));
        r.findViewById(R.id.btn_walletreport).performClick();
        NPSerreport rows = open(next(NPSerreport.class));
        String trn = String.valueOf(PortalServer.rows("txn").get(PortalServer.rows("txn").size() - 1).get("TRNNO"));
        View row = rowOf(rows, trn);
        row.findViewById(R.id.nps_btn_show).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.downlaod_btn).performClick();
        waitFor(() -> requests().contains("NPWA_UBTrnRecData"));
        assertTrue(requests().contains("NPWA_UBTrnRecData"));
        row.findViewById(R.id.npsimg_confirm).performClick();
        waitFor(() -> requests().contains("NPWA_UBGetComplaintDespBA"));
        Dialog c = ShadowDialog.getLatestDialog();
        c.findViewById(R.id.btn_register).performClick();
        assertTrue(dialogText(), dialogText().contains(r.getString(R.string.plsentertrnrefid)));
        c = findDialogWith(R.id.btn_register);
        ((EditText) c.findViewById(R.id.et_tranrefid)).setText("REF123");
        ((EditText) c.findViewById(R.id.et_details)).setText("Bill not updated");
        c.findViewById(R.id.btn_register).performClick();
        waitDialog("Complaint registered for Trn " + trn);
        Map<String, Object> cmp = PortalServer.rows("complaint").get(PortalServer.rows("complaint").size() - 1);
        assertEquals(trn, cmp.get("TRNNO"));
        assertEquals("REF123", cmp.get("REFNO"));
    }

    @Test
    public void otherUtilityPathOpensTheBiller() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Other Utility");
        NPUtilityCategory cat = open(next(NPUtilityCategory.class));
        RecyclerView types = cat.findViewById(R.id.categorylistrv);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        tapRow(types, "Electricity");
        NPOtherUtilityService svc = open(next(NPOtherUtilityService.class));
        RecyclerView list = svc.findViewById(R.id.categorylistrv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapRow(list, "State Electricity Board");
        assertEquals("32", next(NPUtilityDetails.class).getStringExtra("serid"));
        assertTrue(requests().contains("NPWA_GetServiceTypeList"));
    }

    static Dialog findDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) return d;
        return null;
    }

    /** The row of the report list that shows the transaction number. */
    static View rowOf(android.app.Activity a, String trn) {
        RecyclerView rv = null;
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty() && rv == null) {
            View v = q.poll();
            if (v instanceof RecyclerView) rv = (RecyclerView) v;
            else if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        RecyclerView list = rv;
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && trn.contentEquals(((android.widget.TextView) h.itemView.findViewById(R.id.nps_tranid)).getText())) return h.itemView;
        }
        throw new AssertionError("no row " + trn);
    }
}
