package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.OSerDynamicOpt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import portal.PortalServer;

/** Issue 14 part 4: offline bill payment. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest extends JobsHelper {

    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void offlineBillPaymentFromTheServiceList() throws Exception {
        login();
        OfflineServicesOption opt = Robolectric.buildActivity(OfflineServicesOption.class).setup().get();
        pick(opt.findViewById(R.id.list_report), 1);
        OServicesInput in = open(nextStarted());
        ((Spinner) in.findViewById(R.id.oService)).setSelection(1);
        waitFor(() -> false);
        ((EditText) in.findViewById(R.id.cust_id_no)).setText("GAS7788");
        ((EditText) in.findViewById(R.id.bill_no)).setText("B-1001");
        ((EditText) in.findViewById(R.id.name)).setText("Kiran Rao");
        ((EditText) in.findViewById(R.id.mobile)).setText("9822001122");
        ((EditText) in.findViewById(R.id.amnt)).setText("640");
        ((EditText) in.findViewById(R.id.smspin)).setText(PIN);
        in.findViewById(R.id.btnoservices).performClick();
        waitDialog("accepted and pending");
        assertEquals("GAS7788", PortalServer.rows("offtxn").get(0).get("CUSTNO"));
        assertEquals(4360.0, PortalServer.balance(MOBILE), 0.001);
    }
}
