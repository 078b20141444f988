package com.belberia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.MenuEntry;
import org.robolectric.shadows.ShadowDialog;

/** What the report, status, voucher and complaint tests share: the home tile, list rows, dialog text and records made through the app's requests. */
abstract class ReportJobsHelper extends PortalTest {
    /** Clicks the home grid tile with that title and opens the screen it starts. */
    static <T extends Activity> T tile(HomePage home, int title) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        Adapter a = grid.getAdapter();
        String label = home.getString(title);
        for (int i = 0; i < a.getCount(); i++)
            if (label.equals(((MenuEntry) a.getItem(i)).getLabel())) {
                // A fresh row view from the adapter. Its own click handler is what starts the
                // screen.
                a.getView(i, null, grid).performClick();
                return next();
            }
        // No tile with that title fails the test.
        throw new AssertionError("no tile " + label);
    }

    /** Opens the next screen the app started (intents without a component, e.g. the FCM start, are passed over). */
    static <T extends Activity> T next() throws Exception {
        Intent i;
        // nextStarted fails after 10 s, so this loop cannot spin forever.
        do { i = nextStarted(); } while (i.getComponent() == null);
        return open(i);
    }

    /** Clicks row i of a list view as the user does. */
    static void clickRow(ListView list, int i) {
        // The view is built from the adapter, not taken from the screen. performItemClick reaches
        // the list's item click listener with that position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** The row view of position i of a list. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** All the text a view shows. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only visible TextViews count, so hidden fields do not match.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    /** Text of the latest dialog, waited for until it contains the expected part. */
    static String dialog(String part) {
        // This is an array so the lambda can write it. It keeps the last text read for the failure
        // message.
        String[] t = {""};
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // With no dialog yet, the text reads empty and the wait goes on.
            t[0] = d == null ? "" : text(d.getWindow().getDecorView());
            return t[0].contains(part);
        });
        assertTrue(t[0], t[0].contains(part));
        return t[0];
    }

    /** A mobile recharge through the app's own request (BalanceTask, as payWithWallet sends it). */
    static void recharge(Activity a, String mobile, double amount, String operator) {
        boolean[] done = {false};
        new BalanceTask(a, out -> done[0] = true, mobile, amount, 0, "0", operator, "BALANCE", "DISCOUNT", false).execute("MobileRecharge");
        // The callback sets done[0]. Idling the looper lets the reply reach it, for 10 s at most.
        waitFor(() -> done[0]);
    }
}
