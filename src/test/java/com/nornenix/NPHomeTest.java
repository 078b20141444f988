package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPHomeTest extends NPTest {
    @Test
    public void liveServicesShowsTheGridOfTheMenuRights() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        RecyclerView rv = np.findViewById(R.id.other_recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        // rights 101,111,121,131,141,151,171,501,502,503,901 + Settings
        assertEquals(12, rv.getAdapter().getItemCount());
        assertTrue(requests(), requests().contains("NPWA_GetAppMenu"));
    }

    @Test
    public void sessionOverTakesTheUserBackToHomePageWithTheServersMessage() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        Intent first = npIntent;
        // the services are opened again (a new access key closes the first session) and left there (session closed)
        NPHomePage second = tapTile(com.belberia.R.string.liveservices);
        second.onBackPressed();
        clickDialog("OK");
        waitFor(second::isFinishing);
        assertTrue("finished before the tap", !np.isFinishing());
        tapGrid(np, "AEPS");
        waitFor(np::isFinishing);
        assertTrue(np.isFinishing());
        Intent result = shadowOf(np).getResultIntent();
        assertEquals("Session expired, open the service again", result.getStringExtra("msg"));
        shadowOf(home).receiveResult(first, android.app.Activity.RESULT_OK, result);
        assertTrue(dialogText(), dialogText().contains("Session expired, open the service again"));
    }

    @Test
    public void electricityTileJumpsToTheUtilityScreen() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.electricity);
        Intent next = nextStarted();
        assertEquals(NPUtilityCategory.class.getName(), next.getComponent().getClassName());
    }
}
