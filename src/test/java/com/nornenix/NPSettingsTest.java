/*
 * Checks two settings screens reached from the live-services hub. The KYC profile screen keeps the
 * RD device chosen in its spinner, and the settings list's Refresh row reports success with a
 * toast.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NPSettingsTest extends NPTest {
    @Test
    public void profileKeepsTheChosenRdDevice() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "KYC");
        NPEditeProfile p = open(next(NPEditeProfile.class));
        // The third spinner entry (position 2) maps to the package asserted below; select calls
        // the listener as a device would.
        select(p, R.id.npserviceOption, 2);
        assertEquals("com.mantra.rdservice", p.getRdServicePackage());
        // The choice is also written to the activity's private preferences, under the key held in
        // the np_selectedservies string.
        assertEquals("com.mantra.rdservice", p.getPreferences(Context.MODE_PRIVATE).getString(p.getString(R.string.np_selectedservies), ""));
    }

    @Test
    public void settingsRefreshReloadsTheLists() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Settings");
        NPSettingsList s = open(next(NPSettingsList.class));
        RecyclerView rv = s.findViewById(R.id.other_recycler_view);
        tapRow(rv, "Refresh");
        // The refresh reports its end only through this toast text.
        assertEquals("RefreshSuccessfully", ShadowToast.getTextOfLatestToast());
    }
}
