package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NPSessionTest extends NPTest {
    @Test
    public void sessionOverTakesTheUserBackToHomePageWithTheServersMessage() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        // the live-services tile again on HomePage starts a new session; the first one is over on the server
        GridView grid = home.findViewById(com.belberia.R.id.gridView1);
        String label = home.getString(com.belberia.R.string.liveservices);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (label.contentEquals(((android.widget.TextView) row.findViewById(com.belberia.R.id.item_text)).getText())) row.performClick();
        }
        next(NPHomePage.class);
        tapGrid(np, np.getString(R.string.aeps));
        waitFor(np::isFinishing);
        ShadowActivity s = shadowOf(np);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        shadowOf(home).receiveResult(np.getIntent(), s.getResultCode(), s.getResultIntent());
        assertTrue(dialogText(), dialogText().contains("Session expired, open the service again"));
        assertTrue(requests(), requests().contains("NPWA_AEPSAgent2FAStatus"));
    }
}
