package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NPSessionTest extends NPTest {
    static final String OVER = "Session expired, open the service again";

    @Test
    public void sessionOverTakesTheUserBackToHomePageWithTheServersMessage() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        tapGrid(np, "Wallet");
        Intent wi = next(NPWallet.class);
        // NPHomePage finishes as the deeper screen opens, so it hands HomePage's result request on to it
        assertTrue(wi.toString(), (wi.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        NPWallet w = open(wi);
        // the live-services tile again starts a new session; the first one is over on the server
        tileIntent(com.belberia.R.string.liveservices);
        type(w, R.id.npet_walletmobile, "9123400001");
        type(w, R.id.npet_walletamount, "250");
        w.findViewById(R.id.npaddmoney_btn).performClick();
        // The wallet finishes itself when the server reports the session over.
        waitFor(w::isFinishing);
        // Robolectric forwards no result: as the system does, the wallet's result reaches HomePage as request 33's
        shadowOf(home).receiveResult(npIntent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        assertTrue(dialogText(), dialogText().contains(OVER));
        // NPHomePage itself, started by HomePage for a result, returns the message as its own result
        NPHomePage second = tapTile(com.belberia.R.string.liveservices);
        // A third tap ends the second session before its grid entry is used.
        tileIntent(com.belberia.R.string.liveservices);
        tapGrid(second, np.getString(R.string.aeps));
        waitFor(second::isFinishing);
        ShadowActivity s = shadowOf(second);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals(OVER, s.getResultIntent().getStringExtra("msg"));
        // The AEPS entry made this server call, and that call reported the session over.
        assertTrue(requests(), requests().contains("NPWA_AEPSAgent2FAStatus"));
    }
}
