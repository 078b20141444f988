package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

/** Issue 14 part 11: screens nothing in the code opens, started after log-in as the system would start them. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest extends ScreenJobsBase {

    @Test
    public void loginEnquiryTabShowsBothTabs() throws Exception {
        LoginEnquiryTab tabs = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        org.robolectric.shadows.ShadowTabHost host = org.robolectric.Shadows.shadowOf(tabs.tabHost);
        assertEquals(tabs.getString(R.string.btn_login), org.robolectric.Shadows.shadowOf(host.getSpecByTag("tab1")).getIndicatorLabel());
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(host.getSpecByTag("tab1")).getContentAsIntent().getComponent().getClassName());
        assertEquals("tab1", tabs.tabHost.getCurrentTabTag());
        // the enquiry tab's screen starts from its own intent
        Activity enquiry = open(org.robolectric.Shadows.shadowOf(host.getSpecByTag("tab2")).getContentAsIntent());
        assertEquals(Enquiry.class, enquiry.getClass());
    }

    @Test
    public void paytmUpiOpensPaymentLink() throws Exception {
        HomePage home = login();
        PaytmUPI paytm = open(new Intent(home, PaytmUPI.class));
        waitFor(() -> requests().contains("PU_UPIRequest") && !dialogText().isEmpty());
        ((EditText) paytm.findViewById(R.id.et_amount)).setText("");
        paytm.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains(paytm.getString(R.string.plsenteramnt)));
        ((EditText) paytm.findViewById(R.id.et_amount)).setText("120");
        paytm.findViewById(R.id.btnSubmit).performClick();
        Intent upi = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(upi.getData()), upi.getData().toString().contains("&am=120.00&tr="));
        assertEquals(1, PortalServer.rows("upiorder").size());
    }
}
