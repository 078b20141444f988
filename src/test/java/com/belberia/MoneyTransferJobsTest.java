package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.solritra.nppmoneytransfer.NPPMTSend;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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

    static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void type(int id, String text) {
        ((EditText) inDialog(id)).setText(text);
    }

    /** Clicks the latest dialog's button with this text. */
    static void button(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = buttonIn(d.getWindow().getDecorView(), text);
        assertTrue("no button " + text + " in " + dialogText(), b != null);
        b.performClick();
        waitFor(() -> false);
    }

    static Button buttonIn(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(text)) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = buttonIn(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    static NPPMTSend loggedInSender(String mobile) throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    @Test
    public void senderRegistrationWithOtp() throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456799");
        send.findViewById(R.id.btnSubmit).performClick();
        waitDialog("is not registered");
        button("OK");
        assertEquals("9123456799", ((EditText) inDialog(R.id.SenderMob)).getText().toString());
        type(R.id.SenderFName, "");
        inDialog(R.id.bottomDialog_register).performClick();
        waitDialog("Kindly Provide Sender Name");
        ShadowDialog.getLatestDialog().dismiss();
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.SenderFName) != null).findFirst().get();
        ((EditText) sheet.findViewById(R.id.SenderFName)).setText("Asha");
        ((EditText) sheet.findViewById(R.id.SenderLName)).setText("Rao");
        ((EditText) sheet.findViewById(R.id.SenderAddr1)).setText("4 Hill Road");
        ((EditText) sheet.findViewById(R.id.SenderAddr2)).setText("Kothrud");
        ((EditText) sheet.findViewById(R.id.SenderAddr3)).setText("Maharashtra");
        ((EditText) sheet.findViewById(R.id.SenderPincode)).setText("411038");
        ((EditText) sheet.findViewById(R.id.SenderCity)).setText("Pune");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> inDialog(R.id.benOTP) != null);
        assertEquals(dialogText(), "Asha Rao", row("sender", "CM", "9123456799", "CNM"));
        type(R.id.benOTP, otp("C:9123456799"));
        inDialog(R.id.bottomDialog_submit).performClick();
        TextView name = send.findViewById(R.id.sender_name);
        waitFor(() -> name.getText().toString().equals("Asha Rao"));
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("2", row("sender", "CM", "9123456799", "STATE"));
    }

    @Test
    public void senderEkycWithFingerprint() throws Exception {
        NPPMTSend send = page(0);
        ((EditText) send.findViewById(R.id.senderMob)).setText("9123456782");
        send.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> inDialog(R.id.edt_aadhaarcard_no) != null);
        type(R.id.edt_aadhaarcard_no, "999955556666");
        ((Spinner) inDialog(R.id.npp_serviceOption)).setSelection(2);
        waitFor(() -> false);
        inDialog(R.id.ll_capture_finger).performClick();
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        Intent device = new Intent().putExtra("DEVICE_INFO", "<DeviceInfo><additional_info><Param name=\"x\" value=\"1\"/></additional_info></DeviceInfo>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>");
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, device);
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("<Param name=\"x\""));
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">ZGF0YQ==</Data></PidData>"));
        assertEquals(View.VISIBLE, inDialog(R.id.iv_done_finger).getVisibility());
        inDialog(R.id.submitBtn).performClick();
        waitFor(() -> inDialog(R.id.SenderFName) != null);
        assertEquals("9123456782", ((EditText) inDialog(R.id.SenderMob)).getText().toString());
        assertEquals("2", row("sender", "CM", "9123456782", "STATE"));
        assertEquals("XXXXXXXX6666", row("sender", "CM", "9123456782", "ADRNO"));
    }
}
