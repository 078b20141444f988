package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.solritra.nppmoneytransfer.NPPMTSend;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;

/** Issue 16: money transfer from the home grid's "mtransfer" tile and the pager's pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferJobsTest extends PortalTest {

    /** Logs in, clicks the "mtransfer" tile and the pager's page (0 send, 1 refund, 2 report). */
    static <T extends Activity> T page(int index) throws Exception {
        HomePage home = login();
        GridView grid = home.findViewById(R.id.gridView1);
        String label = home.getString(R.string.mtransfer);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (label.equals(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel()))
                grid.getAdapter().getView(i, null, grid).performClick();
        Activity mt = open(nextStarted());
        waitFor(() -> find(mt.getWindow().getDecorView(), ViewPager.class) != null);
        ViewPager pager = find(mt.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(index, false);
        waitFor(() -> false);
        String title = new String[] {"Send Money", "Transaction Refund", "Transaction Report"}[index];
        for (int i = 0; i < pager.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(pager.getChildAt(i), sb);
            if (sb.toString().contains(title)) pager.getChildAt(i).performClick();
        }
        return open(nextStarted());
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.getWindow() != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static void waitDialog(String text) {
        waitFor(() -> dialogText().contains(text));
        assertTrue(dialogText(), dialogText().contains(text));
    }

    static String otp(String key) {
        for (Map<String, Object> o : PortalServer.rows("otp")) if (key.equals(String.valueOf(o.get("KEY")))) return String.valueOf(o.get("OTP"));
        return "";
    }

    static String row(String table, String key, String value, String col) {
        for (Map<String, Object> o : PortalServer.rows(table)) if (value.equals(String.valueOf(o.get(key)))) return String.valueOf(o.get(col));
        return null;
    }

    @Test
    public void senderLoginWithOtpAndResend() throws Exception {
        NPPMTSend send = page(0);
        send.findViewById(R.id.btnSubmit).performClick();
        waitDialog("Kindly Provide Sender Mobile No.");
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456781");
        send.findViewById(R.id.btnSubmit).performClick();
        EditText otp = send.findViewById(R.id.senderOTP);
        waitFor(() -> otp.getText().length() == 6);
        assertEquals(View.VISIBLE, otp.getVisibility());
        String first = otp.getText().toString();
        send.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> !otp.getText().toString().equals(first));
        assertEquals(otp("C:9123456781"), otp.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("OTP sent"));
        send.findViewById(R.id.btnSubmit).performClick();
        TextView name = send.findViewById(R.id.sender_name);
        waitFor(() -> name.getText().toString().equals("Sonal Gupta"));
        assertEquals("Sonal Gupta", name.getText().toString());
        assertEquals("2", row("sender", "CM", "9123456781", "STATE"));
    }
}
