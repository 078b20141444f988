package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NPAepsTest extends NPTest {
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" nmPoints=\"30\" qScore=\"70\"/>"
            + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" mi=\"MFS100\"/><Skey ci=\"20250929\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">ZGF0YQ==</Data></PidData>";

    /** Answers the RD fingerprint app: INFO (device ready) then CAPTURE (PID data). */
    static void fingerprintDevice(Activity a) {
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult info = s.getNextStartedActivityForResult();
        Intent inner = info.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", inner.getAction());
        s.receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info>srno=1234</additional_info></DeviceInfo>"));
        ShadowActivity.IntentForResult cap = s.getNextStartedActivityForResult();
        Intent capIntent = cap.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capIntent.getAction());
        assertTrue(capIntent.getStringExtra("PID_OPTIONS").contains("<CustOpts>srno=1234</CustOpts>"));
        s.receiveResult(cap.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
        waitFor(() -> false == false);
    }

    @Test
    public void agentAuthenticatesThenCashWithdrawalWithReceipt() throws Exception {
        openServices(com.belberia.R.string.aeps);
        // registered agent not yet authenticated today: TFAS 2 -> Method 11
        Intent faIntent = next(NPAepsFAAuthentication.class);
        assertEquals("11", faIntent.getStringExtra("Method"));
        NPAepsFAAuthentication fa = open(faIntent);
        select(fa, R.id.npserviceOption, 2);
        waitFor(() -> true);
        fa.findViewById(R.id.buttonConfirm).performClick();
        fingerprintDevice(fa);
        clickDialog("OK");
        waitDialog("Agent authenticated for today");
        clickDialog("OK");
        NPAeps aeps = open(next(NPAeps.class));
        assertEquals(today(), member().get("AEPSAUTH"));

        waitFor(() -> ((AutoCompleteTextView) aeps.findViewById(R.id.bankList)).getAdapter() != null);
        type(aeps, R.id.npet_uid, "999955556666");
        type(aeps, R.id.npet_mobile, "9123400001");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        waitFor(() -> true);
        type(aeps, R.id.npet_walletamount, "500");
        AutoCompleteTextView bank = aeps.findViewById(R.id.bankList);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();
        select(aeps, R.id.npserviceOption, 2);
        waitFor(() -> true);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Invalid Captured Data"));
        aeps.findViewById(R.id.buttoncustcap).performClick();
        fingerprintDevice(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialogText(), dialogText().contains("Amount : 500"));
        clickDialog("OK");
        waitDialog("DO you want receipt ?");
        assertTrue(dialogText(), dialogText().contains("Cash withdrawal of Rs 500.00 successful"));
        clickDialog("Yes");
        waitFor(() -> requests().contains("NPWA_AEPSTrnRecData"));
        Map<String, Object> x = PortalServer.rows("aepstxn").get(0);
        assertEquals("CW", x.get("TRNTYP"));
        assertEquals("9123400001", x.get("CMOBNO"));
        assertEquals(5502.5, PortalServer.balance(MOBILE), 0.001);
        assertTrue(requests(), requests().contains("NPWA_AEPSTrnRecData"));
    }

    @Test
    public void aadhaarPayWithReceipt() throws Exception {
        tapGrid(openServices(com.belberia.R.string.liveservices), "Aadhaar Pay");
        NPAepsFAAuthentication fa = open(next(NPAepsFAAuthentication.class));
        select(fa, R.id.npserviceOption, 2);
        fa.findViewById(R.id.buttonConfirm).performClick();
        fingerprintDevice(fa);
        clickDialog("OK");
        waitDialog("Agent authenticated for today");
        clickDialog("OK");
        NPAdharpay ap = open(next(NPAdharpay.class));
        AutoCompleteTextView bank = ap.findViewById(R.id.bankList);
        waitFor(() -> bank.getAdapter() != null);
        type(ap, R.id.npet_uid, "999955556666");
        type(ap, R.id.npet_mobile, "9123400001");
        ap.findViewById(R.id.npaepsaddmoney_btn).performClick();
        type(ap, R.id.npet_walletamount, "300");
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ap.findViewById(R.id.chkAgentConsent).performClick();
        ap.findViewById(R.id.chkCustomerConsent).performClick();
        select(ap, R.id.npserviceOption, 2);
        ap.findViewById(R.id.buttonConfirm).performClick();
        fingerprintDevice(ap);
        assertTrue(dialogText(), dialogText().contains("Amount : 300"));
        clickDialog("OK");
        assertTrue(waitDialog("DO you want receipt ?"), dialogText().contains("Aadhaar Pay of Rs 300.00 received"));
        clickDialog("Yes");
        waitFor(() -> requests().contains("NPWA_AEPSTrnRecData"));
        assertTrue(requests().contains("NPWA_AEPSTrnRecData"));
        assertEquals("AP", PortalServer.rows("aepstxn").get(0).get("TRNTYP"));
        assertEquals(5000 + 300 - 1.5, PortalServer.balance(MOBILE), 0.001);
    }

    static String today() { return new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()); }

    static Map<String, Object> member() {
        for (Map<String, Object> m : PortalServer.rows("member")) if (MOBILE.equals(m.get("MOBNO"))) return m;
        return null;
    }
}
