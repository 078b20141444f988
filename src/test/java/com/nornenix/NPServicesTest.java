/*
 * Drives three live-services jobs end to end, each reached through fromGrid: a wallet top-up
 * confirmed by OTP, a credit-card bill payment and a Paytm UPI link. Each test first triggers a
 * validation message, then fills the form and confirms through dialogs. It then checks the portal
 * server's balance and table rows, and finally opens the matching report in a new session to find
 * the latest row's key.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NPServicesTest extends NPTest {
    /**
     * Opens the live-services hub, taps the grid entry with the label and opens the next started
     * activity of the class; other intents started on the way are skipped by next.
     */
    private <T extends android.app.Activity> T fromGrid(String label, Class<T> type) throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        tapGrid(np, label);
        return open(next(type));
    }

    @Test
    public void walletTopUpWithOtpAndItsReport() throws Exception {
        NPWallet w = fromGrid("Wallet", NPWallet.class);
        type(w, R.id.npet_walletmobile, "91234");
        w.findViewById(R.id.npaddmoney_btn).performClick();
        // A five-digit number is refused before any request: the error shows on the mobile field
        // itself, not in a dialog.
        assertEquals(w.getString(R.string.nppls_validmobileno), String.valueOf(((android.widget.EditText) w.findViewById(R.id.npet_walletmobile)).getError()));
        type(w, R.id.npet_walletmobile, "9123400001");
        type(w, R.id.npet_walletamount, "250");
        w.findViewById(R.id.npaddmoney_btn).performClick();
        // The OTP step shows either a dialog with "Submit" text or one holding the OTP field;
        // either means the server has issued the code.
        waitFor(() -> dialogText().contains("Submit") || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.npet_wallotp) != null);
        List<Map<String, Object>> otp = PortalServer.rows("otp");
        // The newest OTP is the table's last row, so a code left from an earlier request is not
        // used.
        String code = String.valueOf(otp.get(otp.size() - 1).get("OTP"));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.npet_wallotp)).setText(code);
        d.findViewById(R.id.npbtn_submit).performClick();
        // A confirmation dialog follows the OTP submit; the top-up is only sent once it is
        // answered yes.
        clickDialog(w.getString(R.string.dialog_yes_button));
        assertTrue(waitDialog("sent to wallet 9123400001"), dialogText().contains("Rs 250.00"));
        // The member's balance falls by the amount sent: 5000 - 250 = 4750.
        assertEquals(4750.0, PortalServer.balance(MOBILE), 0.001);
        assertEquals("9123400001", PortalServer.rows("wallettxn").get(0).get("CMOBNO"));
        assertReportShows("Wallet Report", "wallettxn", "TRNID");
    }

    @Test
    public void creditCardBillAndItsReport() throws Exception {
        NPIPCreditCardActivity c = fromGrid("Credit Card", NPIPCreditCardActivity.class);
        c.findViewById(R.id.npcreditsubmit_btn).performClick();
        // Submitting an empty form names the missing card number first.
        assertTrue(dialogText(), dialogText().contains(c.getString(R.string.npplsentercradno)));
        type(c, R.id.np_etcreditcardno, "4111111111111111");
        type(c, R.id.np_etcredithname, "Ravi Kumar");
        type(c, R.id.np_etmobno, "9123400001");
        ((android.widget.EditText) c.findViewById(R.id.np_etamount)).append("1000."); // typed: the '.' key is refused
        c.findViewById(R.id.npcreditsubmit_btn).performClick();
        waitDialog("Confirm payment?");
        clickDialog(c.getString(R.string.dialog_yes_button));
        assertTrue(waitDialog("Credit card bill of Rs 1000.00 paid"), true);
        // The balance falls by more than the bill: 5000 - 1000 - 12 = 3988.
        assertEquals(5000 - 1000 - 12, PortalServer.balance(MOBILE), 0.001);
        assertEquals("Success", PortalServer.rows("cctxn").get(0).get("STATUS"));
        assertReportShows("Credit Card Report", "cctxn", "TRNID");
    }

    @Test
    public void paytmUpiLinkAndItsReport() throws Exception {
        NP_PaytmUPIActivity p = fromGrid("Paytm UPI", NP_PaytmUPIActivity.class);
        p.findViewById(R.id.nppaytmupi_btn).performClick();
        // An empty form is refused with the customer-name message before any link is made.
        assertTrue(dialogText(), dialogText().contains(p.getString(R.string.np_plsentercustname)));
        type(p, R.id.np_etcustname, "Asha");
        type(p, R.id.np_etcustmobno, "9123400001");
        p.findViewById(R.id.nppaytmupi_btn).performClick();
        // The result dialog holds both the link's page with its order id and the customer's name.
        assertTrue(waitDialog("UPIPay.aspx?ORDID="), dialogText().contains("UPI link created for Asha"));
        // The server stores the name and mobile joined by one space as the order's remark.
        assertEquals("Asha 9123400001", PortalServer.rows("upiorder").get(0).get("REM"));
        assertReportShows("Paytm UPI Report", "upiorder", "ORDID");
    }
}
