/*
 * Drives the money-transfer screens reached from the home grid's tile and its pager: sender login,
 * registration and fingerprint capture, adding, confirming and deleting beneficiaries, a split
 * transfer, refunds, reports with receipts and account verification. Each test opens its screen
 * through page or loggedInSender, acts only on the app's views and dialogs, and checks the outcome
 * in PortalServer's tables (sender, benef, otp, dmrtxn, verified) and balance. waitFor, settle and
 * waitDialog idle the main looper so that server replies reach the views before each assertion.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.solritra.nppmoneytransfer.NPPAddRecipient;
import com.solritra.nppmoneytransfer.NPPMTSend;
import androidx.recyclerview.widget.RecyclerView;
import cn.refactor.kmpautotextview.KMPAutoComplTextView;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;

/** Money transfer from the home grid's "mtransfer" tile and the pager's pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferJobsTest extends PortalTest {

    /** Logs in, clicks the "mtransfer" tile and the pager's page (0 send, 1 refund, 2 report). */
    static <T extends Activity> T page(int index) throws Exception {
        // Each call logs in afresh as the seeded member, so each test gets its own HomePage.
        HomePage home = login();
        GridView grid = home.findViewById(R.id.gridView1);
        String label = home.getString(R.string.mtransfer);
        // The tile is found by label rather than position; getView(i, null, grid) builds that
        // position's view, and its click is what starts the activity that nextStarted then picks
        // up.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (label.equals(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel()))
                grid.getAdapter().getView(i, null, grid).performClick();
        Activity mt = open(nextStarted());
        // The pager is searched for through the whole decor view, and waited for, rather than read
        // once by id.
        waitFor(() -> find(mt.getWindow().getDecorView(), ViewPager.class) != null);
        ViewPager pager = find(mt.getWindow().getDecorView(), ViewPager.class);
        // false skips the scroll animation, so the chosen page is current at once.
        pager.setCurrentItem(index, false);
        settle();
        // Any index other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException here, before any
        // page is clicked.
        String title = new String[] {"Send Money", "Transaction Refund", "Transaction Report"}[index];
        // Every pager child whose gathered text contains the title is clicked; index 1, for
        // example, clicks the child showing Transaction Refund.
        for (int i = 0; i < pager.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(pager.getChildAt(i), sb);
            if (sb.toString().contains(title)) pager.getChildAt(i).performClick();
        }
        // The cast to T is unchecked: the caller's variable decides the type, so NPPMTSend send =
        // page(0) fails with ClassCastException if a different activity was started.
        return open(nextStarted());
    }

    /** Lets the replies in flight arrive (1 s). */
    static void settle() {
        // A deadline one second ahead; waitFor idles the main looper every 20 ms until it passes,
        // about 50 rounds, well inside waitFor's 500-round limit.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }


    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked before its children, and the first
        // match in child order wins; null when nothing in the tree matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static void waitDialog(String text) {
        // waitFor returns quietly when its 10 s run out, so this assertion is what fails the test,
        // with the latest dialog's texts as the message.
        waitFor(() -> dialogText().contains(text));
        assertTrue(dialogText(), dialogText().contains(text));
    }

    static String otp(String key) {
        // Takes the first otp row whose KEY equals the key and returns its OTP as text; returns an
        // empty string when none matches, which the waits for refund, confirm and delete codes
        // poll with isEmpty.
        for (Map<String, Object> o : PortalServer.rows("otp")) if (key.equals(String.valueOf(o.get("KEY")))) return String.valueOf(o.get("OTP"));
        return "";
    }

    static String row(String table, String key, String value, String col) {
        // Cells are compared as strings, so numeric cells match too: row("benef", "RNO", "502",
        // "ASTATUS") finds the row whose RNO prints as 502. It returns null only when no row
        // matches; a matching row without the column gives the text "null".
        for (Map<String, Object> o : PortalServer.rows(table)) if (value.equals(String.valueOf(o.get(key)))) return String.valueOf(o.get(col));
        return null;
    }

    @Test
    public void senderLoginWithOtpAndResend() throws Exception {
        NPPMTSend send = page(0);
        // Submitting with no mobile must stop at the validation dialog.
        send.findViewById(R.id.btnSubmit).performClick();
        waitDialog("Kindly Provide Sender Mobile No.");
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456781");
        send.findViewById(R.id.btnSubmit).performClick();
        EditText otp = send.findViewById(R.id.senderOTP);
        // The test never types the code: it waits for the app to fill the six-character field
        // itself.
        waitFor(() -> otp.getText().length() == 6);
        assertEquals(View.VISIBLE, otp.getVisibility());
        String first = otp.getText().toString();
        send.findViewById(R.id.resendOTPTxt).performClick();
        // Resend must replace the code, and the new one must equal the OTP stored under C: plus
        // the mobile.
        waitFor(() -> !otp.getText().toString().equals(first));
        assertEquals(otp("C:9123456781"), otp.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("OTP sent"));
        // Submitting the filled code logs the sender in; the sender row's STATE is then 2.
        send.findViewById(R.id.btnSubmit).performClick();
        TextView name = send.findViewById(R.id.sender_name);
        waitFor(() -> name.getText().toString().equals("Sonal Gupta"));
        assertEquals("Sonal Gupta", name.getText().toString());
        assertEquals("2", row("sender", "CM", "9123456781", "STATE"));
    }

    static <T extends View> T inDialog(int id) {
        // Only the latest shown dialog is searched; the result is null when the view is not there,
        // so waits can use inDialog(id) != null as their condition.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void type(int id, String text) {
        ((EditText) inDialog(id)).setText(text);
    }

    /** Clicks the latest dialog's button with this text. */
    static void button(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = buttonIn(d.getWindow().getDecorView(), text);
        // The message lists the dialog's texts, so a missing button shows what the dialog held
        // instead.
        assertTrue("no button " + text + " in " + dialogText(), b != null);
        b.performClick();
        // settle gives any request the click sent one second to be answered before the caller goes
        // on.
        settle();
    }

    static Button buttonIn(View v, String text) {
        // The same depth-first walk as find, matching a Button's text case-insensitively, so
        // button("OK") also finds a button that reads Ok.
        if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(text)) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = buttonIn(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    static NPPMTSend loggedInSender(String mobile) throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        // Returns once the sender details are visible; if the wait runs out it returns anyway, and
        // the caller's next step fails instead.
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    @Test
    public void senderRegistrationWithOtp() throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456799");
        send.findViewById(R.id.btnSubmit).performClick();
        // An unknown mobile brings the not-registered dialog; its OK opens the registration sheet
        // with the mobile already filled in.
        waitDialog("is not registered");
        button("OK");
        assertEquals("9123456799", ((EditText) inDialog(R.id.SenderMob)).getText().toString());
        // An empty first name makes the register click fail validation.
        type(R.id.SenderFName, "");
        inDialog(R.id.bottomDialog_register).performClick();
        waitDialog("Kindly Provide Sender Name");
        // After the error is dismissed the sheet is still on screen but not necessarily the latest
        // dialog, so it is found among all shown dialogs by its first-name field; get() throws if
        // none is showing.
        ShadowDialog.getLatestDialog().dismiss();
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.SenderFName) != null).findFirst().get();
        ((EditText) sheet.findViewById(R.id.SenderFName)).setText("Asha");
        ((EditText) sheet.findViewById(R.id.SenderLName)).setText("Rao");
        ((EditText) sheet.findViewById(R.id.SenderAddr1)).setText("4 Hill Road");
        ((EditText) sheet.findViewById(R.id.SenderAddr2)).setText("Kothrud");
        ((EditText) sheet.findViewById(R.id.SenderAddr3)).setText("Maharashtra");
        ((EditText) sheet.findViewById(R.id.SenderPincode)).setText("411038");
        ((EditText) sheet.findViewById(R.id.SenderCity)).setText("Pune");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> inDialog(R.id.benOTP) != null);
        // Before any OTP is entered, the server already holds the first and last names joined by a
        // space.
        assertEquals(dialogText(), "Asha Rao", row("sender", "CM", "9123456799", "CNM"));
        // The code is read from the otp table under C: plus the mobile, the same key form the
        // login test checks.
        type(R.id.benOTP, otp("C:9123456799"));
        inDialog(R.id.bottomDialog_submit).performClick();
        TextView name = send.findViewById(R.id.sender_name);
        waitFor(() -> name.getText().toString().equals("Asha Rao"));
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("2", row("sender", "CM", "9123456799", "STATE"));
    }

    @Test
    public void senderEkycWithFingerprint() throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456782");
        send.findViewById(R.id.btnSubmit).performClick();
        // This mobile brings a dialog with the identity-number field instead of the sender
        // details.
        waitFor(() -> inDialog(R.id.edt_aadhaarcard_no) != null);
        type(R.id.edt_aadhaarcard_no, "999955556666");
        ((Spinner) inDialog(R.id.npp_serviceOption)).setSelection(2);
        settle();
        // The capture button starts a first activity for result, which is answered here with
        // device and service info.
        inDialog(R.id.ll_capture_finger).performClick();
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        Intent device = new Intent().putExtra("DEVICE_INFO", "<DeviceInfo><additional_info><Param name=\"x\" value=\"1\"/></additional_info></DeviceInfo>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>");
        // Returning RESULT_OK with DEVICE_INFO makes the app start the capture request next.
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, device);
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        // The capture options must carry the Param taken from DEVICE_INFO's additional_info.
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("<Param name=\"x\""));
        // A PidData result with errCode 0 is accepted, and the done mark then shows.
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">ZGF0YQ==</Data></PidData>"));
        assertEquals(View.VISIBLE, inDialog(R.id.iv_done_finger).getVisibility());
        inDialog(R.id.submitBtn).performClick();
        // After submit, the registration sheet opens with the mobile filled in.
        waitFor(() -> inDialog(R.id.SenderFName) != null);
        assertEquals("9123456782", ((EditText) inDialog(R.id.SenderMob)).getText().toString());
        assertEquals("2", row("sender", "CM", "9123456782", "STATE"));
        // Of the 12 digits typed, the server keeps only the last four: 999955556666 is stored as
        // eight Xs followed by 6666.
        assertEquals("XXXXXXXX6666", row("sender", "CM", "9123456782", "ADRNO"));
    }

    static RecyclerView list(NPPMTSend send) {
        RecyclerView rv = send.findViewById(R.id.recycler_view_recycler_view);
        // Measuring and laying out the list here, at 1000 by 3000, makes its rows present as
        // children; each call lays it out again, so rows added or removed since then show up.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    static View rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(rv.getChildAt(i), sb);
            // startsWith requires the name to be the row's first text; AssertionError names the
            // row when no child matches.
            if (sb.toString().startsWith(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addBeneficiaryWithOtp() throws Exception {
        NPPMTSend send = loggedInSender("9123456780");
        // The menu item starts NPPAddRecipient for a result; the test builds that activity itself
        // from the recorded intent.
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, started.intent).setup().get();
        add.findViewById(R.id.btnSubmit).performClick();
        // Submitting before a bank is chosen must stop at the select-bank dialog.
        waitDialog(add.getString(R.string.plsselectbank));
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // settle lets the bank list arrive before typing, so the autocomplete has entries to
        // filter.
        settle();
        bank.setText("State Bank");
        waitFor(() -> bank.getAdapter().getCount() > 0);
        // The item listener is called directly for position 0, with null parent and view, which
        // picks the first suggestion; that fills the IFSC field.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("SBIN0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.acno)).setText("123456789012");
        ((EditText) add.findViewById(R.id.rec_name)).setText("Kiran Patil");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9123400002");
        add.findViewById(R.id.btnSubmit).performClick();
        // The OTP sheet opens with the six-character code already filled in, so submit goes
        // through without typing.
        waitFor(() -> inDialog(R.id.benOTP) != null && ((EditText) inDialog(R.id.benOTP)).getText().length() == 6);
        inDialog(R.id.bottomDialog_submit).performClick();
        waitDialog("Beneficiary added successfully");
        button("OK");
        // Closing the success dialog finishes the add screen, and the new beneficiary's row then
        // has ASTATUS 1.
        assertTrue(add.isFinishing());
        assertEquals("1", row("benef", "RACNO", "123456789012", "ASTATUS"));
        // Handing RESULT_OK back to the send screen makes it reload its list: the two seeded
        // beneficiaries plus the new one make three.
        shadowOf(send).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> list(send).getAdapter().getItemCount() == 3);
        rowOf(list(send), "Kiran Patil");
    }

    @Test
    public void confirmUnverifiedAndDeleteBeneficiary() throws Exception {
        NPPMTSend send = loggedInSender("9123456780");
        // Two beneficiary rows are seeded for this sender.
        waitFor(() -> list(send).getChildCount() == 2);
        rowOf(list(send), "Pooja Verma").findViewById(R.id.verifyButton).performClick();
        // The confirm code is stored under A: plus the beneficiary's RNO, 502; the wait lasts
        // until that otp row exists.
        waitFor(() -> !otp("A:502").isEmpty());
        type(R.id.benOTP, otp("A:502"));
        inDialog(R.id.bottomDialog_submit).performClick();
        waitDialog("Beneficiary Added Successfully");
        // Confirmation sets the row's ASTATUS to 1.
        assertEquals("1", row("benef", "RNO", "502", "ASTATUS"));
        settle();
        rowOf(list(send), "Pooja Verma").findViewById(R.id.deleteButton).performClick();
        // Delete first asks yes or no; the yes button is found by its string resource.
        button(send.getString(R.string.dialog_yes_button));
        // Deletion needs a second code, stored under D: plus the RNO.
        waitFor(() -> inDialog(R.id.benOTP) != null && !otp("D:502").isEmpty());
        type(R.id.benOTP, otp("D:502"));
        inDialog(R.id.bottomDialog_submit).performClick();
        waitDialog("Beneficiary Deleted Successfully");
        // row returns null once no benef row has RNO 502, and the list then drops from two rows to
        // one.
        assertEquals(null, row("benef", "RNO", "502", "RNM"));
        waitFor(() -> list(send).getAdapter().getItemCount() == 1);
        assertEquals(1, list(send).getAdapter().getItemCount());
    }

    @Test
    public void sendMoneySplitByModeLimit() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Location permissions and a fresh fix for each of the three providers are set up before
        // the send screen opens, so whichever provider the app reads has a location.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        for (String p : new String[] {"gps", "network", "passive"}) {
            Location l = new Location(p);
            l.setLatitude(18.52); l.setLongitude(73.85); l.setAccuracy(10); l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
        NPPMTSend send = loggedInSender("9123456780");
        waitFor(() -> list(send).getChildCount() == 2);
        rowOf(list(send), "Rakesh Verma").findViewById(R.id.sendButton).performClick();
        // A wrong SMS PIN, 9999, must be refused before any transfer happens.
        type(R.id.send_amount, "3000");
        type(R.id.smsPin, "9999");
        inDialog(R.id.bottomDialog_send).performClick();
        waitDialog("Kindly Check SMS Pin");
        ShadowDialog.getLatestDialog().dismiss();
        // As in registration, the error is dismissed and the send sheet is found again among the
        // shown dialogs by its PIN field.
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.smsPin) != null).findFirst().get();
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(PIN);
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // The correct PIN leads to a dialog listing the amount's parts, each with its own send-OTP
        // button.
        waitFor(() -> inDialog(R.id.rvlist_sendotp) != null);
        Dialog split = ShadowDialog.getLatestDialog();
        // The transaction count before any part is sent, so that the new rows can be counted
        // against it.
        int before = PortalServer.rows("dmrtxn").size();
        RecyclerView rows = split.findViewById(R.id.rvlist_sendotp);
        // The 3000 arrives as two parts, 2000.00 then 1000.00; each part goes through send OTP,
        // read code and transfer before the next one starts.
        for (int i = 0; i < 2; i++) {
            // The list is laid out again on each round so its rows are children and isShown
            // reflects the current state.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            assertEquals(2, rows.getChildCount());
            View r = rows.getChildAt(i);
            assertTrue(r.findViewById(R.id.btn_sendotp).isShown()); // pressed as the user sees it
            r.findViewById(R.id.btn_sendotp).performClick();
            String amt = i == 0 ? "2000.00" : "1000.00";
            // The part's OTP row is found by its AMT rather than by key.
            waitFor(() -> PortalServer.rows("otp").stream().anyMatch(o -> amt.equals(String.valueOf(o.get("AMT")))));
            String code = PortalServer.rows("otp").stream().filter(o -> amt.equals(String.valueOf(o.get("AMT")))).findFirst().get().get("OTP").toString();
            settle();
            // After settle the row is laid out again; it must now show the OTP field and the
            // transfer button.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            View r2 = rows.getChildAt(i);
            assertTrue(r2.findViewById(R.id.edt_otp).isShown() && r2.findViewById(R.id.btn_transfer).isShown());
            ((EditText) r2.findViewById(R.id.edt_otp)).setText(code);
            r2.findViewById(R.id.btn_transfer).performClick();
            // done is a final copy of i + 1 for the lambda; the wait ends when this part's
            // transaction row has been added.
            int done = i + 1;
            waitFor(() -> PortalServer.rows("dmrtxn").size() == before + done);
        }
        settle();
        assertEquals(before + 2, PortalServer.rows("dmrtxn").size());
        // 5000 − 3000 − 20 − 10 = 1970: the amount sent plus two further deductions of 20 and 10.
        assertEquals(5000 - 3000 - 20 - 10, PortalServer.balance(MOBILE), 0.001);
        // Once both parts are through, the cancel button reads Done.
        assertEquals("Done", ((Button) split.findViewById(R.id.btn_cancel)).getText().toString());
    }

    /** The card of the pager that shows this transaction id, laid out. */
    static View card(Activity a, String tid) {
        // Cards without an mt_trnid view are skipped; the match uses contains, so "9001" would
        // also match a card showing 19001.
        ViewPager pager = a.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.mt_trnid);
            if (t != null && t.getText().toString().contains(tid)) return pager.getChildAt(i);
        }
        throw new AssertionError("no card " + tid);
    }

    @Test
    public void refundWithOtp() throws Exception {
        Activity refund = page(1);
        // Submitting with neither mobile nor transaction id must stop at the validation dialog.
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        waitDialog("Please Enter Sender Mobile No OR Trn ID");
        ((EditText) refund.findViewById(R.id.senderMob)).setText("9123456780");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager pager = refund.findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() > 0);
        // The card is looked up again before each step rather than kept, so each step uses the
        // card the pager holds at that moment.
        card(refund, "9001").findViewById(R.id.otp_resend).performClick();
        // The refund code is stored under F: plus the transaction id.
        waitFor(() -> !otp("F:9001").isEmpty());
        settle();
        ((EditText) card(refund, "9001").findViewById(R.id.edit_otp)).setText(otp("F:9001"));
        card(refund, "9001").findViewById(R.id.loading_btn).performClick();
        waitDialog("refunded for transaction 9001");
        assertEquals("Refunded", row("dmrtxn", "TID", "9001", "ST"));
        // The refund puts 1010 back: 5000 + 1010 = 6010.
        assertEquals(5000 + 1010, PortalServer.balance(MOBILE), 0.001);
        unreachable(refund);
    }

    /** With the portal out of reach, a new search shows the error and the wait ends. */
    static void unreachable(Activity a) {
        // With the server stopped the search cannot be answered; the progress dialog, a static
        // shared through AppConstants, must still close.
        PortalServer.stop();
        shadowOf(a).clickMenuItem(R.id.action_submit);
        waitFor(() -> !com.norvalia.AppConstants.progressDialog.isShowing());
        assertFalse(com.norvalia.AppConstants.progressDialog.isShowing());
    }

    /**
     * PrintPages from NPTest is installed as a shadow for this test; NPTest.printed runs the
     * download click and returns the printed text, which is then searched for the id, name and
     * mobile.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.nornenix.NPTest.PrintPages.class)
    public void reportWithInquiryAndReceipt() throws Exception {
        Activity report = page(2);
        // Submitting with no input lists the transactions straight away.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager pager = report.findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() > 0);
        // The card's button asks for the status; the dialog and the ST column must both read
        // Success.
        card(report, "9002").findViewById(R.id.loading_btn).performClick();
        waitDialog("Transaction 9002 is Success");
        assertEquals("Success", row("dmrtxn", "TID", "9002", "ST"));
        String receipt = com.nornenix.NPTest.printed(() -> card(report, "9002").findViewById(R.id.download_btn).performClick());
        assertTrue(receipt, receipt.contains("9002") && receipt.contains("Rakesh Verma") && receipt.contains("9123456780"));
        assertFalse(com.norvalia.AppConstants.progressDialog.isShowing());
        unreachable(report);
    }

    @Test
    public void searchOldBeneficiaryAndVerifyAccount() throws Exception {
        NPPMTSend send = loggedInSender("9123456780");
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, shadowOf(send).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // Old-beneficiary opens a search by account number; its result list is waited for until it
        // has an adapter.
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        type(R.id.acno, "30012345678");
        inDialog(R.id.btnSubmit).performClick();
        waitFor(() -> inDialog(R.id.benlist_lv) != null && ((RecyclerView) inDialog(R.id.benlist_lv)).getAdapter() != null);
        RecyclerView found = inDialog(R.id.benlist_lv);
        // The list is measured and laid out so the first result row exists as a child before its
        // add button is pressed.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 2000);
        // Adding fills the form's name and account number from the found beneficiary.
        found.getChildAt(0).findViewById(R.id.btnadd).performClick();
        assertEquals("Rakesh Verma", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("30012345678", ((EditText) add.findViewById(R.id.acno)).getText().toString());
        ((EditText) add.findViewById(R.id.rec_name)).setText("");
        add.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> inDialog(R.id.et_otp) != null);
        // The code is the first otp row whose key starts with R:; the rest of the key is not known
        // to the test.
        String code = PortalServer.rows("otp").stream().filter(o -> String.valueOf(o.get("KEY")).startsWith("R:")).findFirst().get().get("OTP").toString();
        type(R.id.et_otp, code);
        inDialog(R.id.tv_kyc_submit).performClick();
        waitDialog("verified: Rakesh Verma");
        assertEquals("Rakesh Verma", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("Rakesh Verma", row("verified", "ACNO", "30012345678", "RNM"));
        // The label shows the whole rupees deducted: (int) drops any fraction, so a deduction of
        // 2.50 would read Rs. 2.
        assertEquals("A/c Verify Charge Rs. " + (int) (5000 - PortalServer.balance(MOBILE)), ((TextView) add.findViewById(R.id.txt_verifycharge)).getText().toString()); // shown = deducted
    }
}
