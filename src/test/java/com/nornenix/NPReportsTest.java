package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPReportsTest extends NPTest {
    @Test
    public void paytmUpiReportFromTheHubListsTheLink() throws Exception {
        NPHomePage np = openServices(com.belberia.R.string.liveservices);
        tapGrid(np, np.getString(R.string.paytmupi));
        NP_PaytmUPIActivity p = open(next(NP_PaytmUPIActivity.class));
        type(p, R.id.np_etcustname, "Asha");
        type(p, R.id.np_etcustmobno, "9123400001");
        p.findViewById(R.id.nppaytmupi_btn).performClick();
        waitDialog("UPIPay.aspx?ORDID=");
        // back on HomePage, the live-services tile again, then the Report entry
        GridView grid = home.findViewById(com.belberia.R.id.gridView1);
        String label = home.getString(com.belberia.R.string.liveservices);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (label.contentEquals(((android.widget.TextView) row.findViewById(com.belberia.R.id.item_text)).getText())) row.performClick();
        }
        NPHomePage np2 = open(next(NPHomePage.class));
        tapGrid(np2, np2.getString(R.string.report));
        NPReportList hub = open(next(NPReportList.class));
        RecyclerView entries = hub.findViewById(R.id.other_recycler_view);
        assertEquals(8, entries.getAdapter().getItemCount());
        tapRow(entries, hub.getString(R.string.np_paytmupirpt));
        NPPaytmUPIReport rep = open(next(NPPaytmUPIReport.class));
        rep.findViewById(R.id.btn_walletreport).performClick();
        NPUPIPaytm_rptlist list = open(next(NPUPIPaytm_rptlist.class));
        RecyclerView rows = list.findViewById(R.id.list_upipaytmReport);
        assertEquals(1, rows.getAdapter().getItemCount());
        tapRow(rows, "9123400001");
        assertTrue(requests(), requests().contains("NPWA_PayTMUPITransactionRep"));
    }
}
