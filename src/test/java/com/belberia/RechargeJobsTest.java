/*
 * Drives the prepaid, DTH, postpaid and DTH-activation screens opened from the home grid, plus
 * offline transactions that are kept on the device and sent later. Each test logs in as the seeded
 * member, whose balance starts at 5000, and acts on the screen's own views and dialogs. It then
 * checks the dialog text and PortalServer's balance, tables and request log. Each balance check is
 * the price taken from 5000: 199 leaves 4801, 250 leaves 4750 and 500 leaves 4500.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/** Prepaid, DTH and postpaid from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends JobsHelper {

    @Test
    public void prepaidRechargeFromOperatorCheckToBalance() throws Exception {
        // The home-grid entry with this label leads to the Prepaid screen.
        Prepaid p = tile(login(), R.string.lbl_prepaid);
        EditText mobile = p.findViewById(R.id.pCustomermobile), amount = p.findViewById(R.id.pAmount);
        Spinner operator = p.findViewById(R.id.oprList);
        // Typing the mobile runs an operator check; once the reply picks an operator the spinner
        // leaves position 0, and the circle is filled alongside.
        mobile.setText("9876512345");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        assertTrue(String.valueOf(operator.getSelectedItem()), ((com.norvalia.BeansLib.OperatorBean) operator.getSelectedItem()).getServiceName().equals("Airtel"));
        assertEquals("Maharashtra", ((TextView) p.findViewById(R.id.tv_circle)).getText().toString());
        // the checked mistake: no amount
        p.findViewById(R.id.button4).performClick();
        // The missing amount is caught on the screen itself: the dialog is checked right after the
        // click, with no wait.
        assertTrue(dialogText().contains(p.getString(R.string.plsenteramnt)));
        // R-offer fills the amount
        p.findViewById(R.id.btnRoffer).performClick();
        waitDialog("Extra 6GB");
        // Position 0 of the offer dialog is the offer whose amount, 49, lands in the field.
        pickInDialog(0);
        assertEquals("49", amount.getText().toString());
        // circle list then simple plan
        p.findViewById(R.id.btnsimpleplan).performClick();
        waitDialog("Maharashtra");
        // Position 3 of the circle list is chosen; the plan request must follow, and its result
        // appears in a WebView dialog.
        pickInDialog(3);
        waitFor(() -> requests().contains("GetSimplePlan"));
        waitFor(() -> inDialog(android.webkit.WebView.class) != null);
        assertTrue(inDialog(android.webkit.WebView.class) != null);
        // view plans
        p.findViewById(R.id.btn_viewplan).performClick();
        // View plans starts ViewPlans, which is then opened from the recorded intent.
        android.content.Intent plans = nextStarted();
        assertEquals(ViewPlans.class.getName(), plans.getComponent().getClassName());
        open(plans);
        // last recharge status (none yet, then after the recharge)
        amount.setText("199");
        ((EditText) p.findViewById(R.id.pPin)).setText(PIN);
        p.findViewById(R.id.button4).performClick();
        // Submit first shows a confirmation naming the number; confirm sends the recharge.
        assertTrue(dialogText(), dialogText().contains("Mobile No : 9876512345"));
        confirm();
        waitDialog("Success");
        // 5000 − 199 = 4801 on the server, and the screen shows the same balance with two
        // decimals.
        assertEquals(4801.0, PortalServer.balance(MOBILE), 0.001);
        assertEquals("4801.00", ((TextView) p.findViewById(R.id.userBal)).getText().toString());
        // The number is typed again and its operator check awaited before the last recharge is
        // asked for, which must then list the 199 just paid.
        mobile.setText("9876512345");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        p.findViewById(R.id.btn_last_recharge).performClick();
        waitDialog("199");
    }

    @Test
    public void dthRechargeWithOperatorCheckInfoAndPlan() throws Exception {
        DTH d = tile(login(), R.string.lbl_dth);
        Spinner operator = d.findViewById(R.id.oprList);
        // A customer id instead of a mobile; the same check picks the operator.
        type(d.findViewById(R.id.pCustomermobile), "1012345678");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        assertEquals("Tata Play", ((com.norvalia.BeansLib.OperatorBean) operator.getSelectedItem()).getServiceName());
        d.findViewById(R.id.info_btn).performClick();
        // The info dialog is waited for by its Customer: label and must then name the operator
        // found.
        waitFor(() -> dialogText().contains("Customer:"));
        assertTrue(dialogText(), dialogText().contains("Operator: Tata Play"));
        d.findViewById(R.id.btn_simple_plan).performClick();
        waitFor(() -> inDialog(android.webkit.WebView.class) != null);
        ((EditText) d.findViewById(R.id.pAmount)).setText(".");
        // "." is not a number: the check gives the correct-amount message, not the missing-amount
        // one.
        d.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains(d.getString(R.string.plsentercrectamnt)));
        ((EditText) d.findViewById(R.id.pAmount)).setText("250");
        ((EditText) d.findViewById(R.id.pPin)).setText(PIN);
        d.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains("Customer ID : 1012345678"));
        confirm();
        waitDialog("Success");
        // 5000 − 250 = 4750.
        assertEquals(4750.0, PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void postpaidBillPaid() throws Exception {
        Postpaid p = tile(login(), R.string.lbl_postpaid);
        ((Spinner) p.findViewById(R.id.oprList)).setSelection(1);
        // The operator is chosen by position, and its selection is handled before the fields are
        // filled.
        idle();
        ((EditText) p.findViewById(R.id.pCustomermobile)).setText("9876512345");
        ((EditText) p.findViewById(R.id.pAmount)).setText("500");
        ((EditText) p.findViewById(R.id.pPin)).setText(PIN);
        p.findViewById(R.id.button4).performClick();
        confirm();
        waitDialog("Bill payment of Rs 500.00");
        // 5000 − 500 = 4500, and the stored transaction names the postpaid operator.
        assertEquals(4500.0, PortalServer.balance(MOBILE), 0.001);
        assertTrue(PortalServer.state("txn"), PortalServer.state("txn").contains("Airtel Postpaid"));
    }

    @Test
    public void dthActivationBooksANewConnection() throws Exception {
        DTHActivation_connection a = tile(login(), R.string.dth_activation);
        ((Spinner) a.findViewById(R.id.belberia_operator)).setSelection(1);
        Spinner box = a.findViewById(R.id.belberia_biller);
        // The biller spinner fills only after a reply; more than one entry means the list has
        // arrived, so position 2 exists.
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 1);
        box.setSelection(2);
        ((Spinner) a.findViewById(R.id.belberia_circle)).setSelection(4);
        ((Spinner) a.findViewById(R.id.belberia_language)).setSelection(1);
        idle();
        // The offers dialog is waited for by its Rs text; picking offer 0 sets the biller to HD
        // Box.
        a.findViewById(R.id.belberia_offers).performClick();
        waitDialog("Rs");
        pickInDialog(0);
        assertEquals("HD Box", box.getSelectedItem());
        ((EditText) a.findViewById(R.id.fname)).setText("Asha");
        ((EditText) a.findViewById(R.id.lname)).setText("Patil");
        ((EditText) a.findViewById(R.id.mobile)).setText("9822001122");
        ((EditText) a.findViewById(R.id.pincode)).setText("411004");
        ((EditText) a.findViewById(R.id.city)).setText("Pune");
        a.findViewById(R.id.belberia_submit).performClick();
        waitDialog("connection booked");
        // split with limit -1 keeps trailing empty parts, so 2 parts means the request name
        // appears exactly once in the log, even at its end: "a DA_GetBillerCircleLanguage" splits
        // into "a " and "".
        assertEquals(PortalServer.state("requests"), 2, PortalServer.state("requests").split("DA_GetBillerCircleLanguage", -1).length);
        assertEquals(1, PortalServer.rows("dthact").size());
        assertEquals("2", PortalServer.rows("dthact").get(0).get("BTID"));
        // 5000 − 1750 − 500 = 2750 after the booking.
        assertEquals(5000.0 - 1750 - 500, PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void offlineTransactionsKeptThenSentOneAndAll() throws Exception {
        HomePage home = login();
        // The offline screen is opened by an intent straight from the home page, not from a grid
        // tile.
        OfflineTranscation off = open(new android.content.Intent(home, OfflineTranscation.class));
        Spinner type = off.findViewById(R.id.sertype), op = off.findViewById(R.id.soperatorlist);
        // Submitting before an operator is chosen must stop at the select-operator dialog.
        off.findViewById(R.id.btnsubmit).performClick();
        assertTrue(dialogText(), dialogText().contains(off.getString(R.string.plsselectoperatoroption)));
        // Each row gives the service-type position, the customer number, and the operator expected
        // at position 1 of that type's operator list.
        String[][] rows = {{"0", "9876512345", "Airtel"}, {"1", "1012345678", "Tata Play"}};
        for (String[] row : rows) {
            type.setSelection(Integer.parseInt(row[0]));
            idle();
            op.setSelection(1);
            assertEquals(row[2], ((com.norvalia.BeansLib.OperatorBean) op.getSelectedItem()).getServiceName());
            ((EditText) off.findViewById(R.id.et_name)).setText("Ravi");
            ((EditText) off.findViewById(R.id.et_custidno)).setText(row[1]);
            ((EditText) off.findViewById(R.id.et_amount)).setText("50");
            off.findViewById(R.id.btnsubmit).performClick();
            assertTrue(dialogText(), dialogText().contains("Mobile No : " + row[1]));
            confirm();
            // Confirming keeps the transaction on the device and sends no request for it.
            assertTrue(dialogText(), dialogText().contains("Transaction accept successfully"));
        }
        // No request containing Recharge reached the server while the two were kept.
        assertTrue(requests(), !requests().contains("Recharge"));

        PendingTranscation pending = open(new android.content.Intent(home, PendingTranscation.class));
        androidx.recyclerview.widget.RecyclerView list = pending.findViewById(R.id.recyclerview);
        // An exact 480 by 1600 measure and layout give the list its row views, so the first row's
        // holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());
        // one: the prepaid row's own button, paid from the wallet; the row leaves the list
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_transaction).performClick();
        confirm();
        waitDialog("Recharge of Rs 50.00 for 9876512345 on Airtel");
        // The second confirm closes the recharge report.
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        // all: what is left is sent at once and the kept list is emptied
        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();
        // The wait ends when the not-found text turns visible.
        waitFor(() -> pending.findViewById(R.id.tv_trnnotfound).getVisibility() == View.VISIBLE);
        assertTrue(PortalServer.state("txn"), PortalServer.state("txn").contains("\"CUSTNO\":\"1012345678\""));
        // Two payments of 50: 5000 − 50 − 50 = 4900.
        assertEquals(4900.0, PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void sendingAllKeepsTheOfflineTransactionThatFailed() throws Exception {
        HomePage home = login();
        // Two prepaid rows, of 50 and 60, are written straight into the offline table, bypassing
        // the form.
        new com.norvalia.HelperLib.LocalDbHelper(home).getWritableDatabase().execSQL("INSERT INTO " + com.norvalia.HelperLib.LocalDbHelper.offlineTrnTable
                + " (KeyID,ServiceType,Name,CustomerID,Date,Amount,Opernamelist,Opesmscode,Charge,TotalAmt) VALUES"
                + " (1,'Prepaid','Ravi','9876512345','','50','Airtel','A','0','50'), (2,'Prepaid','Asha','9876512999','','60','Airtel','A','0','60')");
        PendingTranscation pending = open(new android.content.Intent(home, PendingTranscation.class));
        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();
        // loadTransactionList is read again on every call, so the wait ends once sending has
        // removed at least one row.
        waitFor(() -> pending.loadTransactionList().size() < 2);
        // the operator declined 9876512999 (refunded): that row stays to be sent again
        assertEquals(1, pending.loadTransactionList().size());
        assertEquals("9876512999", pending.loadTransactionList().get(0).getCustomerId());
    }
}
