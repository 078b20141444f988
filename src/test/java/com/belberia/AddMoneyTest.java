package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

/** Issue 14 part 7: add money by UPI QR (IcIcIUPI) and by the online top-up link (ADDMoneyRoboticsActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest extends ScreenJobsBase {

    @Test
    public void upiQrPaysTypedAmount() throws Exception {
        IcIcIUPI qr = tile(login(), R.string.addmoney);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        waitFor(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
        ((EditText) qr.findViewById(R.id.et_amount)).setText("250");
        qr.findViewById(R.id.btnupipayment).performClick();
        Intent pay = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(pay.getData()), pay.getData().toString().contains("&am=250") && pay.getData().toString().startsWith("upi://pay?pa="));
        assertTrue(requests().contains("GetQRCode"));
    }

    @Test
    public void onlineTopupLinkCreditsWallet() throws Exception {
        ADDMoneyRoboticsActivity online = tile(login(), R.string.onlinetopup);
        ((EditText) online.findViewById(R.id.et_amount)).setText("300");
        online.findViewById(R.id.upibtn).performClick();
        assertTrue(dialogText(), dialogText().contains(online.getString(R.string.plsenterremarks)));
        ((EditText) online.findViewById(R.id.et_remarks)).setText("Cash top-up");
        online.findViewById(R.id.upibtn).performClick();
        Intent page = nextScreen();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(page.getData().toString(), PaymentData.getUrl());
        // the browser opens the payment page; paying credits the wallet
        new URL(page.getData().toString()).openStream().readAllBytes();
        assertEquals(5300.0, PortalServer.balance(MOBILE), 0.001);
    }
}
