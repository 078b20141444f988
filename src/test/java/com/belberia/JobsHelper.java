/*
 * Static helpers for the job tests, built on PortalTest. They find the next started screen, click
 * home tiles and list rows, and read or confirm dialogs. Each dialog helper acts on
 * ShadowDialog.getLatestDialog, so it always works on the most recently shown dialog. Helpers that
 * change state call idle afterwards, which runs the pending main-looper work before the test goes
 * on.
 */
package com.belberia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/** What the recharge, bill, member and wallet job tests share: home tiles, dialog texts and picks, log-in as another member. */
public abstract class JobsHelper extends PortalTest {
    /** A seeded distributor (parent of the seeded retailer). */
    static final String DIST = "9876500000", DIST_PWD = "dist@123";

    /** The next screen the app started (permission requests skipped). */
    protected static Intent nextStarted() {
        Intent i;
        // Permission requests are started as intents too, so they are skipped until a real screen
        // intent comes up.
        do { i = PortalTest.nextStarted(); } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /** Types text one key at a time, as the keyboard does. */
    static void type(EditText field, String text) {
        // Each append is a separate edit, so input filters and text watchers see one character at
        // a time.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** Clicks the home grid tile with this title and opens the screen it starts. */
    static <T extends Activity> T tile(HomePage home, int title) throws Exception {
        clickTile(home, title);
        return open(nextStarted());
    }

    /** Clicks the home grid tile with this title. */
    static void clickTile(HomePage home, int title) {
        GridView grid = home.findViewById(R.id.gridView1);
        String label = home.getString(title);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Calling performClick on a freshly built row runs only a click listener set on that
            // row view. The grid's OnItemClickListener is not invoked.
            View row = grid.getAdapter().getView(i, null, grid);
            // Tiles are matched by the adapter item's label, not by the text drawn in the row.
            if (label.equals(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel())) {
                row.performClick();
                return;
            }
        }
        StringBuilder all = new StringBuilder();
        // On a miss, the error lists every tile label, so a renamed or hidden tile is easy to
        // spot.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) all.append(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel()).append(", ");
        throw new AssertionError("no tile " + label + " in " + all);
    }


    static <T extends View> T inDialog(Class<T> type) {
        // Searches the latest dialog's whole window, including its title and buttons, and returns
        // the first view of the type.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, in child order: the view itself is checked before its children, and null
        // means no match anywhere in the tree.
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
        idle();
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The AppCompat and framework AlertDialog are unrelated classes, so each needs its own
        // cast to reach getButton. Any other dialog type causes a ClassCastException.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); }

    static Dialog waitDialog(String text) {
        waitFor(() -> dialogText().contains(text));
        // If waitFor gives up without the text, this assertion fails with the latest dialog text
        // as its message.
        assertTrue(dialogText(), dialogText().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static String requests() { return PortalServer.state("requests"); }


    static View inDialog(int id) {
        // Dialog.findViewById searches the latest dialog's window, so it returns null when that
        // dialog has no view with this id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
