package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Issue 14 part 8: recharge by SMS (SMSActivityList, SMSPrepaid). */
@RunWith(RobolectricTestRunner.class)
public class SmsRechargeTest extends ScreenJobsBase {

    @Test
    public void smsCarriesCodeNumberAmountAndPin() throws Exception {
        login();
        SMSActivityList menu = Robolectric.buildActivity(SMSActivityList.class).setup().get();
        ListView list = menu.findViewById(R.id.list_report);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SMSPrepaid sms = open(nextScreen());
        ((Spinner) sms.findViewById(R.id.oprList)).setSelection(2);
        ((EditText) sms.findViewById(R.id.pCustomermobile)).setText("9876512345");
        ((EditText) sms.findViewById(R.id.pAmount)).setText("149");
        ((EditText) sms.findViewById(R.id.pPin)).setText("12");
        sms.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains(sms.getString(R.string.plsdigitsmspin)));
        ((EditText) sms.findViewById(R.id.pPin)).setText(PIN);
        sms.findViewById(R.id.button4).performClick();
        confirm();
        // the app asks for SEND_SMS; the user allows it
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(sms).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        sms.onRequestPermissionsResult(33, new String[]{Manifest.permission.SEND_SMS}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9999999999", sent.getDestinationAddress());
        assertTrue(sent.getText(), sent.getText().matches("\\S+ 9876512345 149 1234"));
    }
}
