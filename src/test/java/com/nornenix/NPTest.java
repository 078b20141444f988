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
import com.belberia.LoginActivity;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import com.belberia.PortalTest;
import org.robolectric.RuntimeEnvironment;

/** The com.nornenix jobs start on HomePage: a tile fetches the access key and opens NPHomePage. */
public abstract class NPTest extends PortalTest {
    protected HomePage home;
    /** The intent HomePage started NPHomePage with (request code 33). */
    protected Intent npIntent;

    /** The services' calls still on their way (logos, news) are answered before the stand-in stops, not into the next test. */
    @org.junit.After
    public void drainServiceCalls() throws Exception {
        // defaultClient is a private static field. It is null when no request was made, and then
        // there is nothing to wait for.
        java.lang.reflect.Field f = com.androidnetworking.common.ANRequest.class.getDeclaredField("defaultClient");
        f.setAccessible(true);
        okhttp3.OkHttpClient c = (okhttp3.OkHttpClient) f.get(null);
        // Both running and queued calls must reach zero.
        if (c != null) waitFor(() -> c.dispatcher().runningCallsCount() == 0 && c.dispatcher().queuedCallsCount() == 0);
    }

    /** Logs in, taps the HomePage tile with the given label and returns NPHomePage as it opens. */
    protected NPHomePage openServices(int tileLabel) throws Exception { return openServices(tileLabel, MOBILE, PASSWORD); }

    /** As openServices, logged in as another member. */
    protected NPHomePage openServices(int tileLabel, String mobile, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and a fix is set for every provider, so whichever
        // one the app asks gives a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(18.52); l.setLongitude(73.85); l.setAccuracy(12f);
            shadowOf(lm).setLastKnownLocation(p, l);
        }
        // The default member goes through PortalTest.login.
        if (mobile.equals(MOBILE)) home = login();
        else { // as PortalTest.login, for another member
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, com.belberia.R.id.username, mobile);
            type(login, com.belberia.R.id.password, password);
            login.findViewById(com.belberia.R.id.btn).performClick();
            home = open(next(HomePage.class));
            // Tiles are tapped only after HomePage has shown this toast.
            waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("State Updated Successfully"));
        }
        return tapTile(tileLabel);
    }

    /** Taps the HomePage tile with the given label and returns NPHomePage as it opens. */
    protected NPHomePage tapTile(int tileLabel) throws Exception {
        // npIntent is kept so a test can hand HomePage a result as if it came from this
        // NPHomePage.
        return open(npIntent = tileIntent(tileLabel));
    }

    /** Taps the HomePage tile (a new services session) and returns the intent of NPHomePage, not yet opened. */
    protected Intent tileIntent(int tileLabel) {
        GridView grid = home.findViewById(com.belberia.R.id.gridView1);
        ListAdapter a = grid.getAdapter();
        String label = home.getString(tileLabel);
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, grid);
            if (label.contentEquals(((android.widget.TextView) row.findViewById(com.belberia.R.id.item_text)).getText())) {
                row.performClick();
                // Intents of other classes started on the way are consumed.
                return next(NPHomePage.class);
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
            RecyclerView.ViewHolder h = holder(rv, i);
            // A row that gets no holder is skipped and is left out of the failure text.
            if (h == null) continue;
            if (find(h.itemView, text) != null) { h.itemView.performClick(); return; }
            // The row texts seen so far go into the failure message.
            texts(h.itemView, seen);
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    private static View find(View v, String text) {
        // This is a whole-text match, not a contains match.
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
        // Every intent that does not match, including ones with no component, is consumed.
        do { i = nextStarted(); } while (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()));
        return i;
    }


    /** Clicks the button with the given text in the latest dialog. */
    protected static void clickDialog(String label) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label + " in " + dialogText(), v);
        while (!(v instanceof android.widget.Button) && v.getParent() instanceof View && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Posted work from the click runs before the caller reads the next dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog shows the text. */
    protected static String waitDialog(String part) {
        waitFor(() -> dialogText().contains(part));
        return dialogText();
    }

    protected static void type(Activity a, int id, String text) { ((android.widget.EditText) a.findViewById(id)).setText(text); }

    /** Chooses a spinner entry as the user does; the listener gets the row view as on a device. */
    protected static void select(Activity a, int id, int position) {
        android.widget.Spinner sp = a.findViewById(id);
        android.widget.AdapterView.OnItemSelectedListener l = sp.getOnItemSelectedListener();
        // The listener is detached while selecting, so it fires once below with a real row view.
        sp.setOnItemSelectedListener(null);
        sp.setSelection(position);
        sp.setOnItemSelectedListener(l);
        // The position is passed as the id too.
        if (l != null) l.onItemSelected(sp, sp.getAdapter().getView(position, null, sp), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next started activity's intent (chooser and other component-less intents skipped). */
    protected static Intent nextScreen() {
        Intent i;
        do { i = nextStarted(); } while (i.getComponent() == null);
        return i;
    }

    /** Opens the report from the hub of a new services session, searches today's rows and returns the text of the rows listed. */
    protected String report(String title) throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Report");
        NPReportList hub = open(next(NPReportList.class));
        tapRow(hub.findViewById(R.id.other_recycler_view), title);
        Activity form = open(nextScreen());
        View search = form.findViewById(R.id.btn_walletreport);
        (search != null ? search : form.findViewById(R.id.btn_npcreditreport)).performClick();
        RecyclerView rv = list(open(nextScreen()));
        StringBuilder b = new StringBuilder();
        // Unlike tapRow, this assumes every row gets a holder.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) texts(holder(rv, i).itemView, b);
        return b.toString();
    }

    /** The report shows the row of the stand-in's latest record of the table (by its key). */
    protected void assertReportShows(String title, String table, String key) throws Exception {
        List<Map<String, Object>> rows = portal.PortalServer.rows(table);
        // The newest record is the last row of the table.
        String id = String.valueOf(rows.get(rows.size() - 1).get(key)), shown = report(title);
        org.junit.Assert.assertTrue(title + " lacks " + id + ": " + shown, shown.contains(id));
    }

    /** The first RecyclerView of the screen. */
    protected static RecyclerView list(Activity a) {
        // Breadth-first, so the shallowest RecyclerView is found first.
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            View v = q.poll();
            if (v instanceof RecyclerView) { RecyclerView rv = (RecyclerView) v; waitFor(() -> rv.getAdapter() != null); return rv; }
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no list");
    }

    /** The laid-out row at the position. */
    protected static RecyclerView.ViewHolder holder(RecyclerView rv, int i) {
        // Robolectric lays nothing out by itself. Scrolling, measuring and laying out at 1080×1920
        // makes the row's holder exist.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i);
    }

    /**
     * Robolectric lays no page out: this WebView shadow keeps the last page given markup, for a test to play its
     * onPageFinished, and gives the page a print adapter as a device's WebView does (it notes that one was asked for).
     */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PrintPages extends org.robolectric.shadows.ShadowWebView {
        static android.webkit.WebView last;
        static boolean printing;
        @org.robolectric.annotation.RealObject android.webkit.WebView page;

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // Set after super, so the shadow already holds this page's data when a test reads it.
            last = page;
        }

        @org.robolectric.annotation.Implementation
        protected android.print.PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            // Flags that the app asked for a print adapter.
            printing = true;
            return new android.print.PrintDocumentAdapter() {
                // The callbacks do nothing: no pages are produced, and the test only checks that
                // printing was asked for.
                @Override public void onLayout(android.print.PrintAttributes o, android.print.PrintAttributes n, android.os.CancellationSignal c, LayoutResultCallback r, android.os.Bundle b) {}
                @Override public void onWrite(android.print.PageRange[] p, android.os.ParcelFileDescriptor d, android.os.CancellationSignal c, WriteResultCallback r) {}
            };
        }
    }

    /**
     * Runs the action and returns the markup of the page the app then lays out for printing (a receipt, the mini
     * statement), after its load "finishes" and it goes to print; needs @Config(shadows = PrintPages.class).
     */
    public static String printed(Runnable action) {
        // Both flags are cleared so that an earlier page cannot satisfy the wait below.
        PrintPages.last = null;
        PrintPages.printing = false;
        action.run();
        waitFor(() -> PrintPages.last != null);
        android.webkit.WebView page = PrintPages.last;
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.shadow.api.Shadow.extract(page);
        // The shadow never finishes a load, so onPageFinished is played here. It is from this
        // callback that the page goes to print.
        shadow.getWebViewClient().onPageFinished(page, "about:blank");
        org.junit.Assert.assertTrue("page not sent to print", PrintPages.printing);
        return shadow.getLastLoadDataWithBaseURL().data;
    }

    protected static String requests() { return portal.PortalServer.state("requests"); }
}
