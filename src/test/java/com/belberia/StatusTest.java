/*
 * Robolectric tests of the transaction status search, its per-row complaint and receipt actions,
 * and the last-recharges screen and dialog. Tests record recharges through the inherited helpers,
 * search by transaction number or mobile, and act on list rows. They check the effects in
 * PortalServer rows, toasts and print output. Several steps stop and restart the app's request
 * queue so that a reply arrives only after a dialog is gone, and one rebuilds an activity from
 * saved state to test the dialog after a screen rotation.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;

/** Transaction status with a complaint and a receipt from a row; last recharges. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest extends ReportJobsHelper {

    /**
     * Fills whichever of number and mobile the caller passes, possibly empty, submits, and returns
     * the result screen that the search starts.
     */
    private static TransactionStatusReport status(HomePage home, String trnNo, String mobile) throws Exception {
        TransactionStatus screen = tile(home, R.string.trnstatus);
        ((EditText) screen.findViewById(R.id.trnno)).setText(trnNo);
        ((EditText) screen.findViewById(R.id.trn_custMob)).setText(mobile);
        screen.findViewById(R.id.btn_trnstatus).performClick();
        return next();
    }

    @Test
    public void statusByNumberRaisesAComplaintFromTheRow() throws Exception {
        HomePage home = login();
        recharge(home, "9876512345", 50, "1");
        String trn = (String) PortalServer.rows("txn").get(0).get("TRNNO");
        TransactionStatus empty = tile(home, R.string.trnstatus);
        // With both fields empty the search stops with a message and opens no screen.
        empty.findViewById(R.id.btn_trnstatus).performClick();
        dialog("Please enter transaction no or customer mobile.");
        TransactionStatusReport report = status(home, trn, "");
        ListView list = report.findViewById(R.id.listTrnReport);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertTrue(text(row), text(row).contains(trn) && text(row).contains("9876512345"));
        row.findViewById(R.id.cmplnt_image).performClick();
        // The complaint dialog is shown as a fragment tagged "dialog", and it appears after the
        // click rather than at once.
        waitFor(() -> report.getFragmentManager().findFragmentByTag("dialog") != null);
        // the screen turns with the dialog open: the system makes both anew from the saved state
        Bundle saved = new Bundle();
        // Saving state and building a new activity from the bundle acts like a rotation; the
        // fragment manager restores the dialog, which must still show the transaction number.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(report, saved);
        TransactionStatusReport turned = Robolectric.buildActivity(TransactionStatusReport.class, report.getIntent()).setup(saved).get();
        DialogFragment complaint = (DialogFragment) turned.getFragmentManager().findFragmentByTag("dialog");
        View form = complaint.getDialog().getWindow().getDecorView();
        assertEquals(trn, ((TextView) form.findViewById(R.id.trnno)).getText().toString());
        ((Spinner) form.findViewById(R.id.number_spinner)).setSelection(6); // Late Recharge Success
        waitFor(() -> false);
        form.findViewById(R.id.btnSubmit).performClick();
        // the reply's message is toasted (another screen's toast may come after it)
        waitFor(() -> !PortalServer.rows("complaint").isEmpty()
                && ShadowToast.showedToast("Complaint registered. Complaint number " + PortalServer.rows("complaint").get(0).get("CID")));
        Map<String, Object> c = PortalServer.rows("complaint").get(0);
        assertEquals(trn, c.get("TRNNO"));
        assertTrue(String.valueOf(c.get("CDTL")), String.valueOf(c.get("CDTL")).startsWith("Late Recharge Success"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("Complaint registered. Complaint number " + c.get("CID")));
        // a complaint whose dialog is closed before the reply (held back until then) is still registered and its message shown
        row(turned.findViewById(R.id.listTrnReport), 0).findViewById(R.id.cmplnt_image).performClick();
        // The restored dialog is still attached, so the wait is for a different fragment under the
        // same tag.
        waitFor(() -> turned.getFragmentManager().findFragmentByTag("dialog") != complaint);
        DialogFragment closed = (DialogFragment) turned.getFragmentManager().findFragmentByTag("dialog");
        // Stopping the queue holds the submit's request, so the dialog is cancelled and detached
        // before the reply arrives once the queue starts again.
        AppController.getInstance().getRequestQueue().stop();
        closed.getDialog().findViewById(R.id.btnSubmit).performClick();
        closed.getDialog().cancel();
        waitFor(() -> !closed.isAdded());
        AppController.getInstance().getRequestQueue().start();
        waitFor(() -> PortalServer.rows("complaint").size() == 2
                && ShadowToast.showedToast("Complaint registered. Complaint number " + PortalServer.rows("complaint").get(1).get("CID")));
        assertTrue(ShadowToast.showedToast("Complaint registered. Complaint number " + PortalServer.rows("complaint").get(1).get("CID")));
        // With the portal stopped, the search fails; the check is that the retry phrase does not
        // appear twice in one error dialog.
        PortalServer.stop(); // out of reach, the search says "Please try again." once
        TransactionStatus again = tile(home, R.string.trnstatus);
        ((EditText) again.findViewById(R.id.trnno)).setText(trn);
        again.findViewById(R.id.btn_trnstatus).performClick();
        assertFalse(dialog("Connection error.").contains("Please try again. Please try again."));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.nornenix.NPTest.PrintPages.class)
    public void statusByMobilePrintsTheReceiptOfTheRow() throws Exception {
        HomePage home = login();
        recharge(home, "9876512345", 50, "1");
        recharge(home, "9876512345", 30, "1");
        TransactionStatusReport report = status(home, "", "9876512345");
        ListView list = report.findViewById(R.id.listTrnReport);
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        // Row 0 holds the later 30.00 recharge, so the newest recharge is listed first.
        assertTrue(text(row), text(row).contains("30.00") && text(row).contains("Success"));
        // the receipt page is laid out in a WebView and printed once loaded; the wait dialog stays until then
        String receipt = com.nornenix.NPTest.printed(() -> row.findViewById(R.id.downloadrecip).performClick());
        assertTrue(receipt, receipt.contains("9876512345") && receipt.contains("30.00") && receipt.contains("Success"));
        // The shared wait dialog must be dismissed once the receipt has printed.
        assertTrue(!com.norvalia.AppConstants.progressDialog.isShowing());
    }

    @Test
    public void lastRechargesFromTheDrawerAndTheStatusDialog() throws Exception {
        HomePage home = login();
        recharge(home, "9876512000", 50, "1"); // pending
        ListView drawer = home.drawerList;
        String mini = home.getString(R.string.ministatement);
        int at = -1;
        // Drawer entries are searched after the header views, so index at is a position in the
        // adapter that includes the headers, which performItemClick expects.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++)
            if (text(drawer.getAdapter().getView(i, null, drawer)).contains(mini)) at = i;
        assertTrue("no drawer entry " + mini, at >= 0);
        drawer.performItemClick(drawer.getAdapter().getView(at, null, drawer), at, at);
        LastRecharge last = next();
        ListView list = last.findViewById(R.id.listLastRecharge);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(row(list, 0)), text(row(list, 0)).contains("9876512000"));
        // a view the adapter leaves unfilled shows no text; the receipt icon is for Success rows only
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.statusmsg)).getText() + "" + ((TextView) row(list, 0).findViewById(R.id.oprname)).getText());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.downloadrecip).getVisibility());
        shadowOf(last).clickMenuItem(R.id.action_recharge_status);
        waitFor(() -> last.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) last.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        ListView shown = dialog.getDialog().findViewById(R.id.listLastRecharge);
        assertTrue(text(row(shown, 0)), text(row(shown, 0)).contains("9876512000"));
        // refresh pressed twice before the reply: no wait dialog is left on screen
        View refresh = dialog.getDialog().findViewById(R.id.btnReferesh);
        // Two refreshes before the first reply check that the second does not leave an extra wait
        // dialog behind.
        refresh.performClick();
        refresh.performClick();
        waitFor(() -> !AppConstants.progressDialog.isShowing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // refresh, then the dialog closed before the reply (held back until then): it is dropped without an error
        AppController.getInstance().getRequestQueue().stop();
        refresh.performClick();
        dialog.getDialog().findViewById(R.id.btnCancel).performClick();
        waitFor(() -> !dialog.isAdded());
        AppController.getInstance().getRequestQueue().start();
        waitFor(() -> !AppConstants.progressDialog.isShowing());
        assertFalse(dialogText(), dialogText().contains("941"));
    }
}
