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

/** Issue 14 part 1-3: prepaid, DTH and postpaid from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends PortalTest {

    /** Clicks the home grid tile with this title and opens the screen it starts. */
    static <T extends Activity> T tile(HomePage home, int title) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        String label = home.getString(title);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel())) {
                row.performClick();
                return open(nextStarted());
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** All texts of the latest dialog. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.getWindow() != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static <T extends View> T inDialog(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static void pickInDialog(int position) {
        ListView list = inDialog(ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(() -> false);
    }

    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Dialog waitDialog(String text) {
        waitFor(() -> dialogText().contains(text));
        assertTrue(dialogText(), dialogText().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static String requests() { return PortalServer.state("requests"); }

    @Test
    public void prepaidRechargeFromOperatorCheckToBalance() throws Exception {
        Prepaid p = tile(login(), R.string.lbl_prepaid);
        EditText mobile = p.findViewById(R.id.pCustomermobile), amount = p.findViewById(R.id.pAmount);
        Spinner operator = p.findViewById(R.id.oprList);
        mobile.setText("9876512345");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        assertTrue(String.valueOf(operator.getSelectedItem()), ((com.norvalia.BeansLib.OperatorBean) operator.getSelectedItem()).getServiceName().equals("Airtel"));
        assertEquals("Maharashtra", ((TextView) p.findViewById(R.id.tv_circle)).getText().toString());
        // the checked mistake: no amount
        p.findViewById(R.id.button4).performClick();
        assertTrue(dialogText().contains(p.getString(R.string.plsenteramnt)));
        // R-offer fills the amount
        p.findViewById(R.id.btnRoffer).performClick();
        waitDialog("Extra 6GB");
        pickInDialog(0);
        assertEquals("49", amount.getText().toString());
        // circle list then simple plan
        p.findViewById(R.id.btnsimpleplan).performClick();
        waitDialog("Maharashtra");
        pickInDialog(3);
        waitFor(() -> requests().contains("GetSimplePlan"));
        waitFor(() -> inDialog(android.webkit.WebView.class) != null);
        assertTrue(inDialog(android.webkit.WebView.class) != null);
        // view plans
        p.findViewById(R.id.btn_viewplan).performClick();
        android.content.Intent plans = nextStarted();
        assertEquals(ViewPlans.class.getName(), plans.getComponent().getClassName());
        open(plans);
        // last recharge status (none yet, then after the recharge)
        amount.setText("199");
        ((EditText) p.findViewById(R.id.pPin)).setText(PIN);
        p.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains("Mobile No : 9876512345"));
        confirm();
        waitDialog("Success");
        assertEquals(4801.0, PortalServer.balance(MOBILE), 0.001);
        assertEquals("4801.00", ((TextView) p.findViewById(R.id.userBal)).getText().toString());
        mobile.setText("9876512345");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        p.findViewById(R.id.btn_last_recharge).performClick();
        waitDialog("199");
    }
}
