/*
 * Runs two bill payments end to end against the portal server, using the JobsHelper navigation and
 * dialog helpers. Each test logs in, opens the screen, fills the form, submits it, and waits for
 * the dialogs and toast the app shows. It then checks the portal's side: the member balance and
 * the stored offline transaction row.
 */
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

/** Utility bill with the portal's field list, and offline bill payment. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest extends JobsHelper {

    /**
     * getView with a null convertView builds a fresh row for the click. The position is passed
     * both as the position and as the row id.
     */
    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void utilityBillVerifiedAndPaid() throws Exception {
        // Grants both location permissions and sets the same last-known fix on every provider, so
        // any provider the bill screen queries returns a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52); here.setLongitude(73.85); here.setAccuracy(20);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(provider, here);
        OSerDynamicOpt tabs = tile(login(), R.string.offlineservices);
        ListView services = tabs.findViewById(R.id.utilityservice_list);
        pick(services, 0);
        // The service list starts the bill screen for a result, and open builds that screen from
        // the started intent.
        OSerDynamicDetail bill = open(shadowOf(tabs).getNextStartedActivityForResult().intent);
        waitFor(() -> bill.findViewById(R.id.btnVerify) != null);
        ViewGroup form = bill.findViewById(R.id.detail_container);
        Spinner unit = form.findViewWithTag("spinner312");
        // More than two entries means that the portal's units have loaded in after the two
        // placeholder rows.
        waitFor(() -> unit.getAdapter().getCount() > 2);
        ((EditText) form.findViewWithTag("txtField311")).setText("170012345678");
        unit.setSelection(3); // after the app's "--- Select ---" and the portal's own "Select Billing Unit" (value 0)
        // Runs the queued main-thread work so the spinner's selection callback fires before Verify
        // is clicked.
        idle();
        bill.findViewById(R.id.btnVerify).performClick();
        // Verification ends in a dialog naming the consumer, and the amount field is filled in the
        // same step.
        waitDialog("Anil Deshpande");
        EditText amount = form.findViewWithTag("txtField313");
        assertEquals("1240.00", amount.getText().toString());
        bill.findViewById(R.id.btnSubmit).performClick();
        // The confirmation dialog shows the chosen billing unit before payment.
        assertTrue(dialogText(), dialogText().contains("Billing Unit:4620"));
        confirm();
        waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("paid"));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("City Power Electricity) paid"));
        // The seeded balance of 5000 minus the verified bill of 1240.00 leaves 3760.
        assertEquals(5000 - 1240.0, PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void offlineBillPaymentFromTheServiceList() throws Exception {
        // The login sets up the session, and the services screen is then launched directly rather
        // than through a home tile.
        login();
        OfflineServicesOption opt = Robolectric.buildActivity(OfflineServicesOption.class).setup().get();
        pick(opt.findViewById(R.id.list_report), 1);
        // nextStarted skips permission-request intents and returns the input screen the pick
        // started.
        OServicesInput in = open(nextStarted());
        ((Spinner) in.findViewById(R.id.oService)).setSelection(1);
        // Lets the service spinner's selection callback run before the fields are filled.
        idle();
        ((EditText) in.findViewById(R.id.cust_id_no)).setText("GAS7788");
        ((EditText) in.findViewById(R.id.bill_no)).setText("B-1001");
        ((EditText) in.findViewById(R.id.name)).setText("Kiran Rao");
        ((EditText) in.findViewById(R.id.mobile)).setText("9822001122");
        ((EditText) in.findViewById(R.id.amnt)).append("640."); // typed: the '.' key is refused
        ((EditText) in.findViewById(R.id.smspin)).setText(PIN);
        in.findViewById(R.id.btnoservices).performClick();
        waitDialog("accepted and pending");
        assertEquals("GAS7788", PortalServer.rows("offtxn").get(0).get("CUSTNO"));
        // The same starting balance of 5000, minus the 640 that reaches the field once the '.' is
        // refused, gives 4360.
        assertEquals(4360.0, PortalServer.balance(MOBILE), 0.001);
    }
}
