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
        NPWallet w = open(next(NPWallet.class));
        // the live-services tile again starts a new session; the first one is over on the server
        tileIntent(com.belberia.R.string.liveservices);
        type(w, R.id.npet_walletmobile, "9123400001");
        type(w, R.id.npet_walletamount, "250");
        w.findViewById(R.id.npaddmoney_btn).performClick();
        // a deeper screen closes with the message as its result; NPHomePage started it without asking for one
        // and has finished, so the user is back on HomePage (below it) without the message
        waitFor(w::isFinishing);
        assertEquals(OVER, shadowOf(w).getResultIntent().getStringExtra("msg"));
        // NPHomePage itself, started by HomePage for a result, hands the message to HomePage
        NPHomePage second = tapTile(com.belberia.R.string.liveservices);
        Intent secondIntent = npIntent;
        tileIntent(com.belberia.R.string.liveservices);
        tapGrid(second, np.getString(R.string.aeps));
        waitFor(second::isFinishing);
        ShadowActivity s = shadowOf(second);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        shadowOf(home).receiveResult(secondIntent, s.getResultCode(), s.getResultIntent());
        assertTrue(dialogText(), dialogText().contains(OVER));
        assertTrue(requests(), requests().contains("NPWA_AEPSAgent2FAStatus"));
    }
}
