/*
 * Calls two AsyncLib request classes against a local portal server and checks their results. A
 * news request must pass the portal's news text to its callback. A member-list request refused for
 * a wrong PIN must leave in the local database the members stored by the earlier accepted call.
 * Each test starts the server, and stopServer stops it after each test.
 */
package com.norvalia.AsyncLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.database.Cursor;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import portal.PortalServer;

/** A request class of AsyncLib sends its SOAP body to the portal and hands the parsed reply to its callback. */
@RunWith(RobolectricTestRunner.class)
public class NewsRequestTest {
    @After
    public void stopServer() {
        // Stopping after each test keeps one test's server and its recorded requests from carrying
        // into the next.
        PortalServer.stop();
    }

    @Test
    public void newsReachesTheCallback() throws Exception {
        // The URL returned by the server started on port 0 goes into the portal.url system
        // property before any request is made.
        System.setProperty("portal.url", PortalServer.start(0));
        ResponseStatus.setMobileNo("9876543210");
        ResponseStatus.setSmsPassword("1234");
        AtomicReference<String> news = new AtomicReference<>();
        new NewsRequest(RuntimeEnvironment.getApplication(), news::set).execute("GetNewsList");
        // Polls for at most 500 rounds of 20 ms, about 10 s, idling the main looper each time so
        // callbacks posted to it run.
        for (int i = 0; i < 500 && news.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(news.get(), news.get().startsWith("Welcome to Demo Recharge Portal."));
        assertTrue(news.get().contains("..Money transfer service available 24x7 by IMPS.."));
        assertTrue(PortalServer.state("requests").contains("GetNewsList"));
    }

    /** A member list that the server refuses (here a wrong PIN) leaves the members stored by the last good one. */
    @Test
    public void refusedMemberListKeepsTheStoredMembers() throws Exception {
        System.setProperty("portal.url", PortalServer.start(0));
        ResponseStatus.setMobileNo("9876500000");
        // The first PIN's call stores the member list; the second PIN is refused by the server.
        for (String pin : new String[] {"4321", "0000"}) {
            ResponseStatus.setSmsPassword(pin);
            AtomicReference<Object> done = new AtomicReference<>();
            new MemberListRequest(RuntimeEnvironment.getApplication(), done::set, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").execute("GetMemberList");
            for (int i = 0; i < 500 && done.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The status message kept after the refused call names the invalid PIN.
        assertTrue(ResponseStatus.getStatusMessage(), ResponseStatus.getStatusMessage().contains("Invalid SMS PIN"));
        try (Cursor c = new LocalDbHelper(RuntimeEnvironment.getApplication()).selectAll(LocalDbHelper.childUserTable)) {
            // Both members stored by the accepted call are still there after the refused one.
            assertEquals(2, c.getCount());
        }
    }
}
