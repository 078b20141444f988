/*
 * Tests the settlement bank and fund settlement screens reached from the live services grid, using
 * the NPTest helpers. fromGrid opens the services page, taps the labelled tile and opens the
 * started screen of the wanted class. The first test adds a bank account and checks that the form
 * is cleared afterwards. The second sends a settlement after confirming its charge, checks the
 * stored row and the balance, and then checks that a second settlement stops at its confirmation.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NPBankTest extends NPTest {
    /**
     * Opens the live services page, taps the grid tile with this label and opens the next started
     * screen of the given class.
     */
    private <T extends android.app.Activity> T fromGrid(String label, Class<T> type) throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), label);
        return open(next(type));
    }

    @Test
    public void addSettlementBank() throws Exception {
        NPSelfBank b = fromGrid("My Bank", NPSelfBank.class);
        AutoCompleteTextView bank = b.findViewById(R.id.np_edtbankList);
        // The test waits for both the bank list adapter and the agent bank list request before it
        // submits.
        waitFor(() -> bank.getAdapter() != null && requests().contains("NPWA_GetAgentBankList"));
        b.findViewById(R.id.btn_npsumbit).performClick();
        // Submitting without a bank chosen is refused.
        assertTrue(dialogText(), dialogText().contains("Please Select Bank"));
        NPAepsTest.pickBank(bank, "HDFC", "HDFC Bank");
        type(b, R.id.edt_npaccountno, "50100099887766");
        type(b, R.id.edt_npifsc, "HDFC0001111");
        b.findViewById(R.id.btn_npsumbit).performClick();
        // After the success message, a new submit again reports no bank, because the form no
        // longer holds a bank choice.
        waitDialog("Bank account 50100099887766 added");
        b.findViewById(R.id.btn_npsumbit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Select Bank"));
        List<Map<String, Object>> banks = PortalServer.rows("agentbank");
        // Two bank rows exist after the add. The new account is the second, at index 1.
        assertEquals(2, banks.size());
        assertEquals("HDFC0001111", banks.get(1).get("IFSC"));
    }

    @Test
    public void fundSettlementAfterTheChargeAndItsReport() throws Exception {
        NPAepsFundsettlemnt s = fromGrid("Settlement", NPAepsFundsettlemnt.class);
        Spinner banks = s.findViewById(R.id.sp_npbanklist);
        // The test waits for more than one entry, so that position 1 can be selected.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        select(s, R.id.sp_npbanklist, 1);
        type(s, R.id.edt_npsettamt, "1000");
        type(s, R.id.edt_npaccountno, "30099887766");
        s.findViewById(R.id.btn_fundnpsettsumbit).performClick();
        // With bank, amount and account filled in but no payment mode chosen, the submit is
        // refused.
        assertTrue(dialogText(), dialogText().contains("Please Select Payment Mode"));
        select(s, R.id.sp_nppaymentmode, 1);
        s.findViewById(R.id.btn_fundnpsettsumbit).performClick();
        // The charge of 5.00 is shown for confirmation before any settlement is stored.
        assertTrue(waitDialog("Charge"), dialogText().contains("5.00"));
        clickDialog(s.getString(R.string.dialog_yes_button));
        waitFor(() -> !PortalServer.rows("settlement").isEmpty());
        // The amount field is emptied once the settlement succeeds. The test waits for that before
        // it asserts.
        waitFor(() -> ((EditText) s.findViewById(R.id.edt_npsettamt)).getText().length() == 0);
        assertEquals("", ((EditText) s.findViewById(R.id.edt_npsettamt)).getText().toString());
        assertEquals("IMPS", PortalServer.rows("settlement").get(0).get("TRNMODE"));
        // 3995.0 is the balance expected after the 1000 settlement and its 5.00 charge.
        assertEquals(3995.0, PortalServer.balance(MOBILE), 0.001);
        // a second settlement on the same screen shows its charge for confirmation first
        type(s, R.id.edt_npsettamt, "200");
        type(s, R.id.edt_npaccountno, "30099887766");
        select(s, R.id.sp_nppaymentmode, 1);
        s.findViewById(R.id.btn_fundnpsettsumbit).performClick();
        waitDialog("Amount : 200");
        // Still one stored row: the second settlement waits at its confirmation dialog and is not
        // sent.
        assertEquals(1, PortalServer.rows("settlement").size());
        // Passes the report title, the table name and its id column to the shared report check.
        assertReportShows("Settlement Report", "settlement", "STLID");
    }
}
