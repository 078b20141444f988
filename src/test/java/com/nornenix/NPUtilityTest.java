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
}
