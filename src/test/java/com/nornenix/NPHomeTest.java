/*
 * Opens the service pages from the home tiles and checks what they lead to. Live services builds
 * its recycler grid after the app menu request, and the electricity tile goes straight to the
 * utility category screen.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // The recycler has no adapter until the menu request has answered.
        waitFor(() -> rv.getAdapter() != null);
        // rights 101,111,121,131,141,151,171,501,502,503,901 + Settings
        assertEquals(12, rv.getAdapter().getItemCount());
        assertTrue(requests(), requests().contains("NPWA_GetAppMenu"));
    }

    @Test
    public void electricityTileJumpsToTheUtilityScreen() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.electricity);
        // The first screen started after the electricity tile must be NPUtilityCategory.
        Intent next = nextStarted();
        assertEquals(NPUtilityCategory.class.getName(), next.getComponent().getClassName());
    }
}
