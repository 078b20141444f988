package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NPProfileTest extends NPTest {
    @Test
    public void kycProfileKeepsTheChosenRdDevice() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        tapGrid(np, np.getString(R.string.txt_npkyc));
        NPEditeProfile p = open(next(NPEditeProfile.class));
        Spinner sp = p.findViewById(R.id.npserviceOption);
        sp.setSelection(2);
        waitFor(() -> false);
        assertEquals("com.mantra.rdservice", p.getPreferences(Context.MODE_PRIVATE).getString(p.getString(R.string.np_selectedservies), ""));
        assertTrue(requests(), requests().contains("NPWA_GetAppMenu"));
    }

    @Test
    public void settingsRefreshRebuildsTheLocalLists() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        tapGrid(np, np.getString(R.string.npsettings));
        NPSettingsList s = open(next(NPSettingsList.class));
        RecyclerView rv = s.findViewById(R.id.other_recycler_view);
        tapRow(rv, s.getString(R.string.nprefresh));
        assertEquals("RefreshSuccessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(), requests().contains("NPWA_GetAppMenu"));
    }
}
