package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPReportsTest extends NPTest {
    /** Opens a report from the hub and presses its search button. */
    private Activity search(String title, int button) throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Report");
        NPReportList hub = open(next(NPReportList.class));
        tapRow(hub.findViewById(R.id.other_recycler_view), title);
        Intent i;
        do { i = nextStarted(); } while (i.getComponent() == null);
        Activity r = open(i);
        r.findViewById(button).performClick();
        return r;
    }

    private static int count(String method) {
        return requests().split("\"" + method + "\"", -1).length - 1;
    }

    @Test
    public void eachReportAsksTheServerForItsRows() throws Exception {
        String[][] reports = {{"Wallet Report", "NPWA_EPPWTransactionRep"}, {"Settlement Report", "NPWA_AEPSFundSettlementRep"},
                {"AEPS Report", "NPWA_AEPSTransactionRep"}, {"Aadhaar Pay Report", "NPWA_AEPSTransactionRep"},
                {"Other Utility Report", "NPWA_UBTransactionRep"}, {"Credit Card Report", "NPWA_IPCCBPTransactionRep"}};
        for (String[] r : reports) {
            int before = count(r[1]);
            search(r[0], r[0].startsWith("Credit") ? R.id.btn_npcreditreport : R.id.btn_walletreport);
            waitFor(() -> count(r[1]) > before);
            assertEquals(r[0], before + 1, count(r[1]));
        }
    }

    @Test
    public void paytmUpiReportListsTheLinks() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Paytm UPI");
        NP_PaytmUPIActivity p = open(next(NP_PaytmUPIActivity.class));
        type(p, R.id.np_etcustname, "Asha");
        type(p, R.id.np_etcustmobno, "9123400001");
        p.findViewById(R.id.nppaytmupi_btn).performClick();
        waitDialog("UPIPay.aspx?ORDID=");
        search("Paytm UPI Report", R.id.btn_walletreport);
        NPUPIPaytm_rptlist list = open(next(NPUPIPaytm_rptlist.class));
        RecyclerView rv = list.findViewById(R.id.list_upipaytmReport);
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
