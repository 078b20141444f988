/*
 * Robolectric tests of the report screens reached through the reports tile. Each test first
 * records transactions in PortalServer, either through the recharge helper or by starting the
 * app's async tasks directly. It then sets filters on the input screen, opens the result screen
 * with next() and compares the list rows with the rows the portal stored. The two receipt tests
 * follow the started intents to the ACTION_VIEW one and check the PDF file it points to.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.norvalia.AsyncLib.TaskRequest;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import portal.PortalServer;

/** The reports menu and each report it opens, listing what the stand-in recorded. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends ReportJobsHelper {

    /** Logs in, records two recharges (one fails) and opens entry `row` of the reports menu. */
    private static <T extends Activity> T report(int row) throws Exception {
        // A report opens only after log-in, and the two recharges give every report something to
        // list.
        HomePage home = login();
        recharge(home, "9876512345", 50, "1");
        recharge(home, "9876512999", 20, "1");
        ReportList menu = tile(home, R.string.txt_reports);
        clickRow(menu.findViewById(R.id.list_report), row);
        // T is inferred from the caller's assignment, so a row that opens a different screen fails
        // there with a ClassCastException.
        return next();
    }

    @Test
    public void transactionReportListsTheSuccessfulRecharge() throws Exception {
        TransactionReportInput input = report(0);
        boolean[] done = {false};   // and an Airtel Digital TV recharge, another operator's row that the Airtel filter leaves out
        // The task is run directly to add a row for another operator; the one-element array lets
        // the lambda set a flag that waitFor polls.
        new com.norvalia.AsyncLib.BalanceTask(input, out -> done[0] = true, "3012345678", 30, 0, "0", "12", "BALANCE", "DISCOUNT", false).execute("DTHRecharge");
        waitFor(() -> done[0]);
        ((android.widget.Spinner) input.findViewById(R.id.trn_status)).setSelection(1); // Success
        android.widget.Spinner operator = input.findViewById(R.id.trn_operator);
        // Spinner items here are OperatorBean objects matched by service name; the loop selects
        // the last match.
        for (int i = 0; i < operator.getCount(); i++) if ("Airtel".equals(((com.norvalia.BeansLib.OperatorBean) operator.getItemAtPosition(i)).getServiceName())) operator.setSelection(i);
        input.findViewById(R.id.btn_trnreport).performClick();
        TransactionReport report = next();
        ListView list = report.findViewById(R.id.listTrnReport);
        // With the Success and operator filters set, only one row remains: the failed recharge and
        // the other operator's row are left out.
        assertEquals(1, list.getAdapter().getCount());
        String shown = text(row(list, 0));
        assertTrue(shown, shown.contains("9876512345") && shown.contains("Success"));
        assertEquals("Success", PortalServer.rows("txn").get(0).get("STATUS"));
    }

    @Test
    public void myLedgerListsTheWalletEntries() throws Exception {
        MyLedger input = report(2);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        MyLedgerReport report = next();
        ListView list = report.findViewById(R.id.listLedger);
        // Only ledger rows with WT "1" are counted, as those are the ones the report is expected
        // to list.
        long rows = PortalServer.rows("ledger").stream().filter(r -> "1".equals(r.get("WT"))).count();
        assertEquals(3, rows); // two debits and the refund of the failed recharge
        assertEquals(rows, list.getAdapter().getCount());
        String all = text(row(list, 0)) + text(row(list, 1)) + text(row(list, 2));
        assertTrue(all, all.contains("Refund") && all.contains("9876512345"));
    }

    @Test
    public void discountLedgerListsTheCommission() throws Exception {
        MemberDiscLedgerReportInput input = report(3);
        // The input screen's defaults are submitted unchanged.
        input.findViewById(R.id.btn).performClick();
        MemberDiscLedgerReport report = next();
        ListView list = report.findViewById(R.id.listmLedger);
        assertEquals(1, list.getAdapter().getCount());
        String shown = text(row(list, 0));
        assertTrue(shown, shown.contains("Commission") && shown.contains("1.50"));
    }

    @Test
    public void topupReceiveListShowsThePendingRequest() throws Exception {
        HomePage home = login();
        boolean[] done = {false};
        // The request is started directly with positional string arguments, and the flag set by
        // its callback is polled so the report reads it only after it is stored.
        new TaskRequest(home, r -> done[0] = true, "3", "700", "1", "cash", "1", "13/12/2026 10:00", "123", "", "", "", "", "", "", "").start("TopupRequest");
        waitFor(() -> done[0]);
        ReportList menu = tile(home, R.string.txt_reports);
        clickRow(menu.findViewById(R.id.list_report), 4);
        TopupReceiveList input = next();
        ((android.widget.Spinner) input.findViewById(R.id.trStatus)).setSelection(3); // Pending
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        TopupReceiveListReport report = next();
        ListView list = report.findViewById(R.id.listTopupReceiveReport);
        assertEquals(1, list.getAdapter().getCount());
        String shown = text(row(list, 0));
        assertTrue(shown, shown.contains("700") && shown.contains("Pending"));
        // The portal stores pending as ST "0" while the report shows the word Pending.
        assertEquals("0", PortalServer.rows("topupreq").get(0).get("ST"));
    }

    @Test
    public void offlineReportSavesAndOpensTheReceipt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomePage home = login();
        boolean[] done = {false};
        new TaskRequest(home, r -> done[0] = true, "33", "88001234", "B77", "Asha Rao", "9812345678", "", "420", "").start("OfflineBillPay");
        waitFor(() -> done[0]);
        // The flag is reset so the second wait blocks until the second bill's callback.
        done[0] = false;   // and another operator's bill, which the Metro Gas filter leaves out
        new TaskRequest(home, r -> done[0] = true, "37", "55001234", "W12", "Asha Rao", "9812345678", "", "310", "").start("OfflineBillPay");
        waitFor(() -> done[0]);
        ReportList menu = tile(home, R.string.txt_reports);
        clickRow(menu.findViewById(R.id.list_report), 5);
        OSerRptInput input = next();
        android.widget.Spinner operator = input.findViewById(R.id.trn_operator);
        // Unlike the transaction report, this operator spinner holds plain strings, compared
        // directly.
        for (int i = 0; i < operator.getCount(); i++) if ("Metro Gas".equals(operator.getItemAtPosition(i))) operator.setSelection(i);
        input.findViewById(R.id.btn_trnreport).performClick();
        OSerReport report = next();
        ListView list = report.findViewById(R.id.listTrnReport);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = row(list, 0);
        assertTrue(text(row), text(row).contains("420"));
        row.findViewById(R.id.download_receipt).performClick();
        Intent view;
        // Other intents may be started before the viewer, so each is taken in turn until one has
        // ACTION_VIEW.
        do { view = nextStarted(); } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        // The first stored offline row is the first bill, the one the filter keeps.
        String trn = (String) PortalServer.rows("offtxn").get(0).get("TRNID");   // the Metro Gas bill
        assertTrue(String.valueOf(view), String.valueOf(view.getData()).endsWith("receipt_" + trn + ".pdf"));
        // A PDF file begins with the %PDF header, so this checks the saved file is a PDF and not
        // just a name.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(view.getData().getPath()).toPath())).startsWith("%PDF"));
    }

    @Test
    public void offlineReceiptIsSavedOnceStorageIsGranted() throws Exception {
        HomePage home = login();
        boolean[] done = {false};
        new TaskRequest(home, r -> done[0] = true, "33", "88001234", "B77", "Asha Rao", "9812345678", "", "420", "").start("OfflineBillPay");
        waitFor(() -> done[0]);
        ReportList menu = tile(home, R.string.txt_reports);
        clickRow(menu.findViewById(R.id.list_report), 5);
        ((OSerRptInput) next()).findViewById(R.id.btn_trnreport).performClick();
        OSerReport report = next();
        row(report.findViewById(R.id.listTrnReport), 0).findViewById(R.id.download_receipt).performClick();
        // no storage permission yet: the system asks and answers the report screen, where the user grants it
        waitFor(() -> shadowOf(report).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered with the request's own code and permissions, so the screen
        // matches it to its pending save.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent view;
        do { view = nextStarted(); } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertTrue(String.valueOf(view), String.valueOf(view.getData()).endsWith("receipt_" + PortalServer.rows("offtxn").get(0).get("TRNID") + ".pdf"));
    }
}
