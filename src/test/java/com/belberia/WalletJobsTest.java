/*
 * Robolectric tests of wallet screens: transfer and debit between a distributor and a member,
 * discount redemption, top-up requests and their approval, and adding money by QR or an online
 * link. Each test drives the screens through the inherited helpers and checks balances and rows in
 * PortalServer. Balances build from the 5000 member and 25000 distributor amounts that the
 * assertions imply, moved by each step's amount. pickMember reproduces a dropdown choice on the
 * member field shared by the transfer and debit screens.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

/** Member top-up, debit, redeem, top-up requests and add money (QR, online link). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends JobsHelper {

    /** Picks a member on the transfer screen as the dropdown does. */
    static void pickMember(TopupTransfer t, String code) {
        // The member list is loaded asynchronously, so the adapter is polled until it has entries.
        AutoCompleteTextView member = t.findViewById(R.id.belberia_member);
        waitFor(() -> member.getAdapter().getCount() > 0);
        // A throwaway ListView with the same adapter is the parent view the item click listener
        // receives, as the real dropdown would pass.
        ListView drop = new ListView(t);
        drop.setAdapter(member.getAdapter());
        for (int i = 0; i < member.getAdapter().getCount(); i++) {
            String label = (String) member.getAdapter().getItem(i);
            // Labels are matched by their ending, so a member is chosen by the code at the end of
            // its label.
            if (label.endsWith(code)) {
                member.setText(label);
                member.getOnItemClickListener().onItemClick(drop, null, i, i);
                return;
            }
        }
        // Reaching here means no label ended with the code, and the test fails with that code
        // named.
        throw new AssertionError("member " + code + " not offered");
    }

    @Test
    public void topupTransferAndMemberDebit() throws Exception {
        TopupTransfer t = tile(loginAs(DIST, DIST_PWD), R.string.txt_topup);
        // the transfer sends no remarks, so it asks for none; the debit does
        assertEquals(android.view.View.GONE, t.findViewById(R.id.belberia_remarks).getVisibility());
        pickMember(t, "RT1001");
        t.findViewById(R.id.belberia_submit).performClick();
        // Submitting after picking a member but before entering an amount gives the
        // plsentercrectamnt message.
        assertTrue(dialogText(), dialogText().contains(t.getString(R.string.plsentercrectamnt)));
        ((EditText) t.findViewById(R.id.belberia_amount)).setText("1000");
        ((EditText) t.findViewById(R.id.pPin)).setText("4321");
        t.findViewById(R.id.belberia_submit).performClick();
        confirm();
        waitDialog("transferred to Ravi Mobile Shop");
        // 1000 moves from the distributor's 25000 to the member's 5000, giving 24000 and 6000.
        assertEquals(6000.0, PortalServer.balance(MOBILE), 0.001);
        assertEquals(24000.0, PortalServer.balance(DIST), 0.001);

        memberdebit d = tile(loginAs(DIST, DIST_PWD), R.string.txt_mdebit);
        assertEquals(android.view.View.VISIBLE, d.findViewById(R.id.belberia_remarks).getVisibility());
        pickMember(d, "RT1001");
        ((EditText) d.findViewById(R.id.belberia_amount)).setText("400");
        ((EditText) d.findViewById(R.id.pPin)).setText("4321");
        d.findViewById(R.id.belberia_submit).performClick();
        confirm();
        // The missing-remarks message appears only after confirmation, so remarks are checked
        // after the confirm dialog.
        assertTrue(dialogText(), dialogText().contains(d.getString(R.string.plsenterremarks)));
        ((EditText) d.findViewById(R.id.belberia_remarks)).setText("Excess topup");
        d.findViewById(R.id.belberia_submit).performClick();
        confirm();
        waitDialog("debited from Ravi Mobile Shop");
        assertEquals(5600.0, PortalServer.balance(MOBILE), 0.001);
        // The 400 debit moves back: 6000 - 400 = 5600 for the member and 24000 + 400 = 24400 for
        // the distributor.
        assertEquals(24400.0, PortalServer.balance(DIST), 0.001);
    }

    @Test
    public void redeemDiscountToMainWallet() throws Exception {
        HomePage home = login();
        clickTile(home, R.string.redeem);
        // the dialog shows the discount of the last balance fetch (none yet after log-in); the portal holds 35.50
        waitFor(() -> dialogText().contains("Discount : "));
        ((EditText) inDialog(R.id.belberia_amount)).setText("20");
        inDialog(R.id.belberia_accept).performClick();
        waitDialog("redeemed to your main wallet");
        assertEquals(5020.0, PortalServer.balance(MOBILE), 0.001);
        // Redeeming 20 adds it to the 5000 balance for 5020 and leaves 35.50 - 20 = 15.50 of
        // discount.
        assertTrue(PortalServer.state("member:" + MOBILE), PortalServer.state("member:" + MOBILE).contains("15.50"));
    }

    @Test
    public void topupRequestApprovedByParent() throws Exception {
        TopupRequest r = tile(login(), R.string.topuprequest);
        Spinner mode = r.findViewById(R.id.belberia_paymode);
        waitFor(() -> mode.getAdapter() != null && mode.getAdapter().getCount() > 1);
        // Payment modes arrive asynchronously, so item 2 is selected only after more than one
        // entry is present.
        mode.setSelection(2);
        ((EditText) r.findViewById(R.id.belberia_amount)).setText("750");
        ((EditText) r.findViewById(R.id.belberia_bank)).setText("HDFC Bank");
        ((EditText) r.findViewById(R.id.belberia_remarks)).setText("UPI ref 1234");
        r.findViewById(R.id.belberia_submit).performClick();
        waitDialog("sent to your parent");
        assertEquals("Pending", PortalServer.rows("topupreq").get(0).get("STATUS"));

        clickTile(loginAs(DIST, DIST_PWD), R.string.topuprequestlist);
        // An activity controller is kept, rather than just the activity, so the screen can be
        // recreated later.
        org.robolectric.android.controller.ActivityController<TopupRequestList> list = org.robolectric.Robolectric.buildActivity(TopupRequestList.class, nextStarted()).setup();
        ExpandableListView exp = list.get().findViewById(R.id.exp_list);
        // The first child row of the first group is built straight from the adapter, and its
        // button is clicked without the list being laid out.
        android.view.View child = exp.getExpandableListAdapter().getChildView(0, 0, true, null, exp);
        child.findViewById(R.id.btntopup).performClick();
        waitFor(() -> dialogText().contains("Requested Amount : 750"));
        // the screen turns with the dialog open: the system rebuilds the dialog, which keeps the order
        list.recreate();
        String order = "Order No : " + PortalServer.rows("topupreq").get(0).get("ORDERID");
        waitFor(() -> dialogText().contains(order));
        assertTrue(dialogText(), dialogText().contains(order) && dialogText().contains("Requested Amount : 750"));
        inDialog(R.id.belberia_accept).performClick();
        waitFor(() -> "Accepted".equals(PortalServer.rows("topupreq").get(0).get("STATUS")));
        assertEquals(5750.0, PortalServer.balance(MOBILE), 0.001);
        // Accepting moves 750 from the distributor, 25000 to 24250, to the member, 5000 to 5750.
        assertEquals(24250.0, PortalServer.balance(DIST), 0.001);
    }

    @Test
    public void addMoneyByQrAndByOnlineLink() throws Exception {
        IcIcIUPI qr = tile(login(), R.string.addmoney);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // The QR image is set asynchronously after the screen opens.
        waitFor(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
        ((EditText) qr.findViewById(R.id.et_amount)).setText("250");
        qr.findViewById(R.id.btnupipayment).performClick();
        Intent pay = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The started chooser wraps the UPI intent, whose URI carries the amount in the am
        // parameter.
        assertTrue(String.valueOf(pay.getData()), pay.getData().toString().contains("&am=250") && pay.getData().toString().startsWith("upi://pay?pa=demoportal@upi&"));

        ADDMoneyRoboticsActivity online = tile(login(), R.string.onlinetopup);
        ((EditText) online.findViewById(R.id.et_amount)).setText("300");
        online.findViewById(R.id.upibtn).performClick();
        // An amount without remarks is rejected before any page opens.
        assertTrue(dialogText().contains(online.getString(R.string.plsenterremarks)));
        ((EditText) online.findViewById(R.id.et_remarks)).setText("Cash top-up");
        online.findViewById(R.id.upibtn).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(page.getData().toString(), PaymentData.getUrl());
        // the browser opens the payment page; paying credits the wallet
        new URL(page.getData().toString()).openStream().readAllBytes();
        assertEquals(5300.0, PortalServer.balance(MOBILE), 0.001);
    }
}
