package com.belberia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;

/**
 * What the job tests share: the portal stand-in on this machine (the app reaches it through the portal.url
 * setting), a log-in as the user does it, and waiting for the replies that Volley delivers on the main looper.
 */
public abstract class PortalTest {
    /** A seeded member of stubs/portal/seed.txt. */
    protected static final String MOBILE = "9876543210", PASSWORD = "demo@123", PIN = "1234";

    @Before
    public void startPortal() throws Exception {
        // The app reads portal.url for every request, so it has to be set before any activity is
        // built.
        System.setProperty("portal.url", PortalServer.start(0));
        // Robolectric keeps androidx's LocalBroadcastManager singleton across tests, with the receivers of earlier
        // tests' activities (never destroyed) on it; they would answer "drawer_menu" too. Each test gets a fresh one.
        java.lang.reflect.Field lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so it is opened by reflection; clearing it makes getInstance build
        // a new manager with no receivers.
        lbm.setAccessible(true);
        lbm.set(null, null);
        // A fresh process starts with the once-per-process list loads of HomePage still to run.
        BaseActivity.memberListPending = BaseActivity.serviceListPending = Boolean.TRUE;
    }

    @After
    public void stopPortal() {
        // Requests still queued (a chat poll, say) must not answer into the next test.
        com.norvalia.AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        // Requests are cancelled first, so none is still waiting on the server when it shuts down.
        PortalServer.stop();
    }

    /** A new app per test: activities of earlier tests must not keep receiving its local broadcasts. */
    @After
    public void forgetLocalReceivers() throws Exception {
        // Also cleared after the test, so the managers of finished tests are dropped even before
        // the next @Before runs.
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about 10 s. The sleep gives Volley's network threads time
        // to post replies. A timeout does not fail here, so callers assert the condition
        // themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle runs whatever the final reply posted, even when the condition held from
        // the start or time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, waited for. */
    protected static Intent nextStarted() {
        // This is an array because the lambda can only capture effectively final locals.
        // getNextStartedActivity removes the intent it returns, so the one that ended the wait has
        // to be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on LoginActivity's own views and returns HomePage as the app opens it. */
    protected static HomePage login() throws Exception {
        return loginAs(MOBILE, PASSWORD);
    }

    /** Logs in as a seeded member on LoginActivity's own views and returns HomePage as the app opens it. */
    protected static HomePage loginAs(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        Intent home;
        // Starts with no component, or to other screens, are passed over. nextStarted fails the
        // test if HomePage does not come within 10 s.
        do { home = nextStarted(); } while (home.getComponent() == null || !HomePage.class.getName().equals(home.getComponent().getClassName()));
        return homeReady(open(home));
    }

    /**
     * HomePage clears the local operator table and fetches the service list; screens opened from it read that
     * table once in onCreate. Each test has a fresh database, so the reply must be stored before a tile is used
     * (how soon it arrives depended on the JVM's warmth: operator spinners were empty in the whole suite).
     */
    protected static HomePage homeReady(HomePage home) {
        // HomePage's state list arrives with a toast of its own, which must not come between a job and its toast
        waitFor(() -> ShadowToast.showedToast("State Updated Successfully"));
        waitFor(() -> {
            // The cursor is closed by try-with-resources on every poll. A count above zero means
            // the service list reply has been stored.
            try (android.database.Cursor c = new com.norvalia.HelperLib.LocalDbHelper(home).selectAll(com.norvalia.HelperLib.LocalDbHelper.operatorListTable)) {
                return c != null && c.getCount() > 0;
            }
        });
        return home;
    }

    /** All texts of the latest dialog's views. */
    protected static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // With no dialog, or no window, the result is an empty string.
        if (d != null && d.getWindow() != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    protected static void texts(android.view.View v, StringBuilder sb) {
        // Buttons and EditTexts are TextViews too. Hidden views are included, unlike
        // ReportJobsHelper.collect.
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), sb);
    }
}
