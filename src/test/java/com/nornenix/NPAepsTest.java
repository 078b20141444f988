/*
 * Drives the AEPS and Aadhaar Pay screens end to end under Robolectric, standing in for the
 * biometric capture apps with canned replies and checking dialogs, printed output and the rows and
 * balances PortalServer holds afterwards. Each test opens the service, passes the agent's daily
 * authentication through authenticate(), fills the form with customer(), picks a bank through the
 * real dropdown popup and then triggers a capture. The device helpers take the next activity
 * started for result, so each must be called right after the click that starts a capture, before
 * anything else starts one.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = NPTest.PrintPages.class)
public class NPAepsTest extends NPTest {
    /**
     * Canned successful capture result handed back by both fake devices; its payload elements are
     * fixed test values that the app only passes on.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" nmPoints=\"30\" qScore=\"70\"/>"
            + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" mi=\"MFS100\"/><Skey ci=\"20250929\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">ZGF0YQ==</Data></PidData>";

    /** Answers the RD fingerprint app: INFO (device ready) then CAPTURE (PID data). */
    static void fingerprintDevice(Activity a) {
        // The started intent carries the device's own intent in EXTRA_INTENT, so the action is
        // checked on that inner intent while the reply goes to the outer one.
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult info = s.getNextStartedActivityForResult();
        Intent inner = info.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", inner.getAction());
        // INFO must be answered first: the serial number in DEVICE_INFO's additional_info is what
        // the app copies into the capture request.
        s.receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info>srno=1234</additional_info></DeviceInfo>"));
        ShadowActivity.IntentForResult cap = s.getNextStartedActivityForResult();
        Intent capIntent = cap.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capIntent.getAction());
        // Worked trace: the additional_info text srno=1234 from the INFO reply must come back as
        // the CustOpts element of PID_OPTIONS.
        assertTrue(capIntent.getStringExtra("PID_OPTIONS").contains("<CustOpts>srno=1234</CustOpts>"));
        s.receiveResult(cap.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
        waitFor(() -> false == false);
    }

    /** Answers the face RD app (in.gov.uidai.facerd): the PidOptions request gets the PID data as "response". */
    static void faceDevice(Activity a) {
        // Unlike the fingerprint path there is no INFO step: the first started activity is already
        // the capture, and the result travels under "response" instead of PID_DATA.
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult cap = s.getNextStartedActivityForResult();
        Intent inner = cap.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE", inner.getAction());
        assertEquals("in.gov.uidai.facerd", inner.getPackage());
        assertTrue(inner.getStringExtra("request").contains("<PidOptions"));
        s.receiveResult(cap.intent, Activity.RESULT_OK, new Intent().putExtra("response", PID));
    }

    /** The agent's daily authentication (Method 11) by fingerprint; returns the screen it leads to. */
    static <T extends Activity> T authenticate(NPAepsFAAuthentication fa, Class<T> next) throws Exception {
        // Option index 2 of npserviceOption is the fingerprint choice; confirm then starts the
        // device exchange.
        select(fa, R.id.npserviceOption, 2);
        fa.findViewById(R.id.buttonConfirm).performClick();
        fingerprintDevice(fa);
        // The first OK accepts the capture summary; only then is the request sent and the success
        // dialog awaited.
        clickDialog("OK");
        waitDialog("Agent authenticated for today");
        clickDialog("OK");
        return open(next(next));
    }

    /** Fills the customer's Aadhaar, mobile, bank, consents and RD device on NPAeps / NPAdharpay. */
    static void customer(Activity a) throws Exception {
        // The bank adapter is filled later than the screen opens, so the dropdown is not touched
        // until it exists.
        AutoCompleteTextView bank = a.findViewById(R.id.bankList);
        waitFor(() -> bank.getAdapter() != null);
        type(a, R.id.npet_uid, "999955556666");
        type(a, R.id.npet_mobile, "9123400001");
        a.findViewById(R.id.npaepsaddmoney_btn).performClick();
        pickBank(bank, "State", "State Bank of India");
        // These are clicks, so they toggle: calling customer() on a screen whose boxes are already
        // checked would clear them.
        a.findViewById(R.id.chkAgentConsent).performClick();
        a.findViewById(R.id.chkCustomerConsent).performClick();
        select(a, R.id.npserviceOption, 2);
    }

    /** Types part of a bank's name into the dropdown and taps the row that shows it, as the user does. */
    static void pickBank(AutoCompleteTextView bank, String typed, String name) throws Exception {
        // the screen's window is visible and has the focus, as on a device (Robolectric's setup() gives neither)
        bank.getViewRootImpl().dispatchAppVisibility(true);
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(bank.getViewRootImpl())).callWindowFocusChanged(true);
        waitFor(() -> bank.getWindowVisibility() == android.view.View.VISIBLE);
        bank.requestFocus();
        bank.setText(typed);
        waitFor(bank::isPopupShowing);
        // The popup is private in AutoCompleteTextView, so it is read by reflection to click a row
        // as a user tap would.
        java.lang.reflect.Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
        f.setAccessible(true);
        android.widget.ListPopupWindow popup = (android.widget.ListPopupWindow) f.get(bank);
        // Rows are matched on the text of their desc view, using the adapter as filtered by the
        // typed text; the first exact match is clicked.
        for (int i = 0; i < bank.getAdapter().getCount(); i++)
            if (name.contentEquals(((android.widget.TextView) bank.getAdapter().getView(i, null, popup.getListView()).findViewById(R.id.desc)).getText())) {
                assertTrue("no dropdown for " + typed, popup.performItemClick(i));
                return;
            }
        // Reached when no filtered row shows the full name, so a bad filter and a missing bank
        // fail the same way.
        throw new AssertionError("no bank " + name + " in the dropdown");
    }

    @Test
    public void agentAuthenticatesThenCashWithdrawalWithReceiptAndReport() throws Exception {
        openServices(com.belberia.R.string.aeps);
        // registered agent not yet authenticated today: TFAS 2 -> Method 11
        Intent faIntent = next(NPAepsFAAuthentication.class);
        // The method code the services screen passes decides the path: 11 for an agent that only
        // needs today's authentication.
        assertEquals("11", faIntent.getStringExtra("Method"));
        NPAeps aeps = authenticate(open(faIntent), NPAeps.class);
        // authenticate() must have stored today's date, in today()'s format, on the agent's member
        // row.
        assertEquals(today(), member(MOBILE).get("AEPSAUTH"));
        customer(aeps);
        ((EditText) aeps.findViewById(R.id.npet_walletamount)).append("500."); // typed: the '.' key is refused
        aeps.findViewById(R.id.buttonConfirm).performClick();
        // Confirming before any customer capture is refused, so the first attempt sends nothing.
        assertTrue(dialogText(), dialogText().contains("Invalid Captured Data"));
        aeps.findViewById(R.id.buttoncustcap).performClick();
        fingerprintDevice(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Amount : 500"));
        clickDialog("OK");
        waitDialog("DO you want receipt ?");
        assertTrue(dialogText(), dialogText().contains("Cash withdrawal of Rs 500.00 successful"));
        Map<String, Object> x = PortalServer.rows("aepstxn").get(0);
        String receipt = printed(() -> clickDialog("Yes"));
        // The receipt is matched on the server's transaction id followed by " | AR", tying the
        // print to the stored row.
        assertTrue(receipt, receipt.contains(x.get("TRNID") + " | AR") && receipt.contains("500.00"));
        assertEquals("CW", x.get("TRNTYP"));
        assertEquals("9123400001", x.get("CMOBNO"));
        // Read as 5000 + 500 + 2.5: the withdrawn amount plus 2.5 lands in the agent's wallet.
        assertEquals(5502.5, PortalServer.balance(MOBILE), 0.001);
        assertReportShows("AEPS Report", "aepstxn", "TRNID");
    }

    @Test
    public void balanceEnquiryThenMiniStatementSentToPrint() throws Exception {
        openServices(com.belberia.R.string.aeps);
        NPAeps aeps = authenticate(open(next(NPAepsFAAuthentication.class)), NPAeps.class);
        customer(aeps);
        // Index 1 of sp_trntype is Balance Enquiry and index 2 Mini Statement, as the later dialog
        // checks show.
        select(aeps, R.id.sp_trntype, 1);
        aeps.findViewById(R.id.buttoncustcap).performClick();
        fingerprintDevice(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Balance Enquiry"));
        clickDialog("OK");
        assertTrue(waitDialog("DO you want receipt ?"), dialogText().contains("Balance enquiry successful. A/c balance Rs"));
        clickDialog("No");
        select(aeps, R.id.sp_trntype, 2);
        pickBank(aeps.findViewById(R.id.bankList), "HDFC", "HDFC Bank"); // a second pick
        aeps.findViewById(R.id.buttoncustcap).performClick();
        fingerprintDevice(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Mini Statement"));
        // the statement (the server's HTML) goes to the printer and the form is reset
        String statement = printed(() -> clickDialog("OK"));
        assertTrue(statement, statement.contains("Mini statement - ") && statement.contains("Available balance Rs"));
        assertEquals("", ((EditText) aeps.findViewById(R.id.npet_uid)).getText().toString());
        assertEquals("BE", PortalServer.rows("aepstxn").get(0).get("TRNTYP"));
        assertEquals("MS", PortalServer.rows("aepstxn").get(1).get("TRNTYP"));
        // The second row's IIN follows the second bank pick, proving the new pick replaced the
        // first.
        assertEquals("607152", String.valueOf(PortalServer.rows("aepstxn").get(1).get("IIN")));
        // Neither enquiry changes the wallet, so it stays at 5000.
        assertEquals(5000.0, PortalServer.balance(MOBILE), 0.001);
        // the reset dropped the bank: a balance enquiry without a new pick is refused and nothing is sent
        type(aeps, R.id.npet_uid, "999955556666");
        type(aeps, R.id.npet_mobile, "9123400001");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        select(aeps, R.id.npserviceOption, 2);
        select(aeps, R.id.sp_trntype, 1);
        aeps.findViewById(R.id.buttoncustcap).performClick();
        fingerprintDevice(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Select Bank"));
        // Still two rows: the refusal happens in the app before any request reaches the server.
        assertEquals(2, PortalServer.rows("aepstxn").size());
    }

    @Test
    public void newAgentRegistersByFaceThenIsAuthenticated() throws Exception {
        // RT0999 is not registered for AEPS: TFAS 1 -> Method 10, then the app sends Method 11 with the same capture
        openServices(com.belberia.R.string.aeps, "9876543212", "new@123");
        Intent faIntent = next(NPAepsFAAuthentication.class);
        assertEquals("10", faIntent.getStringExtra("Method"));
        NPAepsFAAuthentication fa = open(faIntent);
        // Index 1 of sp_np_kyc_type picks face capture, so faceDevice, not fingerprintDevice,
        // answers.
        select(fa, R.id.sp_np_kyc_type, 1);
        fa.findViewById(R.id.buttonConfirm).performClick();
        faceDevice(fa);
        assertTrue(dialogText(), dialogText().contains("AadhaarNo : 999955557777"));
        clickDialog("OK");
        // Registration and authentication run from one capture: two success dialogs follow a
        // single device reply.
        assertTrue(dialogText(), waitDialog("Agent registered for AEPS").contains("Agent registered for AEPS"));
        clickDialog("OK");
        waitDialog("Agent authenticated for today");
        clickDialog("OK");
        open(next(NPAeps.class));
        assertEquals("1", member("9876543212").get("AEPS"));
        assertEquals(today(), member("9876543212").get("AEPSAUTH"));
    }

    @Test
    public void aadhaarPayWithReceiptAndReport() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Aadhaar Pay");
        NPAdharpay ap = authenticate(open(next(NPAepsFAAuthentication.class)), NPAdharpay.class);
        // no bank picked yet: refused before any capture
        type(ap, R.id.npet_uid, "999955556666");
        type(ap, R.id.npet_mobile, "9123400001");
        // Checked here only to reach the bank check; both boxes are toggled back below so
        // customer() can check them again.
        ap.findViewById(R.id.chkAgentConsent).performClick();
        ap.findViewById(R.id.chkCustomerConsent).performClick();
        ap.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Select Bank"));
        ap.findViewById(R.id.chkAgentConsent).performClick();
        ap.findViewById(R.id.chkCustomerConsent).performClick();
        customer(ap);
        ((EditText) ap.findViewById(R.id.npet_walletamount)).append("300.");
        ap.findViewById(R.id.buttonConfirm).performClick();
        // On this screen confirm itself starts the capture; there is no separate customer capture
        // button.
        fingerprintDevice(ap);
        assertTrue(dialogText(), dialogText().contains("Amount : 300"));
        clickDialog("OK");
        assertTrue(waitDialog("DO you want receipt ?"), dialogText().contains("Aadhaar Pay of Rs 300.00 received"));
        String receipt = printed(() -> clickDialog("Yes"));
        assertTrue(receipt, receipt.contains(PortalServer.rows("aepstxn").get(0).get("TRNID") + " | AR") && receipt.contains("300.00"));
        assertEquals("AP", PortalServer.rows("aepstxn").get(0).get("TRNTYP"));
        // Read as 5000 + 300 - 1.5: the paid amount less 1.5.
        assertEquals(5000 + 300 - 1.5, PortalServer.balance(MOBILE), 0.001);
        assertReportShows("Aadhaar Pay Report", "aepstxn", "TRNID");
    }

    /**
     * Uses the same day-month-year layout the server stores in AEPSAUTH, so the values compare as
     * equal strings.
     */
    static String today() { return new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()); }

    static Map<String, Object> member(String mobile) {
        // Linear scan of member rows by MOBNO; the first match wins, and null comes back when none
        // matches.
        for (Map<String, Object> m : PortalServer.rows("member")) if (mobile.equals(m.get("MOBNO"))) return m;
        return null;
    }
}
