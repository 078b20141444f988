package com.nornenix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.belberia.HomePage;
import com.belberia.PortalTest;
import org.robolectric.RuntimeEnvironment;

/** The com.nornenix jobs start on HomePage: a tile fetches the access key and opens NPHomePage. */
public abstract class NPTest extends PortalTest {
    protected HomePage home;

    /** Logs in, taps the HomePage tile with the given label and returns NPHomePage as it opens. */
    protected NPHomePage openServices(int tileLabel) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(18.52); l.setLongitude(73.85); l.setAccuracy(12f);
            shadowOf(lm).setLastKnownLocation(p, l);
        }
        home = login();
        GridView grid = home.findViewById(com.belberia.R.id.gridView1);
        ListAdapter a = grid.getAdapter();
        String label = home.getString(tileLabel);
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, grid);
            if (label.contentEquals(((android.widget.TextView) row.findViewById(com.belberia.R.id.item_text)).getText())) {
                row.performClick();
                return open(next(NPHomePage.class));
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps the NPHomePage grid entry with the given label. */
    protected static void tapGrid(Activity np, String label) {
        RecyclerView rv = np.findViewById(R.id.other_recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        tapRow(rv, label);
    }

    /** Scrolls a RecyclerView row by row and clicks the row showing the text. */
    protected static void tapRow(RecyclerView rv, String text) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h == null) continue;
            if (find(h.itemView, text) != null) { h.itemView.performClick(); return; }
            texts(h.itemView, seen);
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The next started activity of the given class (other intents, e.g. settings, skipped). */
    protected static Intent next(Class<?> type) {
        Intent i;
        do { i = nextStarted(); } while (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** All text of the latest dialog's views. */
    protected static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder b = new StringBuilder();
        if (d != null && d.getWindow() != null) texts(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), b);
    }

    /** Clicks the button with the given text in the latest dialog. */
    protected static void clickDialog(String label) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label + " in " + dialogText(), v);
        while (!(v instanceof android.widget.Button) && v.getParent() instanceof View && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog shows the text. */
    protected static String waitDialog(String part) {
        waitFor(() -> dialogText().contains(part));
        return dialogText();
    }

    protected static void type(Activity a, int id, String text) { ((android.widget.EditText) a.findViewById(id)).setText(text); }

    protected static String requests() { return portal.PortalServer.state("requests"); }
}
