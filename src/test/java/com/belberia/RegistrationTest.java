package com.belberia;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portal.PortalServer;

/** Issue 14 part 10: a distributor registers a downline member (Registration). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ScreenJobsBase {

    @Test
    public void downlineMemberRegistered() throws Exception {
        Registration reg = tile(loginAs(DIST, DIST_PWD), R.string.txt_Registration);
        Spinner group = reg.findViewById(R.id.sGroup), pattern = reg.findViewById(R.id.sDiscount), state = reg.findViewById(R.id.sState);
        waitFor(() -> group.getAdapter() != null && group.getAdapter().getCount() > 1);
        ((EditText) reg.findViewById(R.id.firm)).setText("Sai Mobile Point");
        ((EditText) reg.findViewById(R.id.fname)).setText("Sai");
        ((EditText) reg.findViewById(R.id.lname)).setText("Pawar");
        ((EditText) reg.findViewById(R.id.mobile)).setText("98220");
        reg.findViewById(R.id.btnRegister).performClick();
        assertTrue(dialogText(), dialogText().contains(reg.getString(R.string.mobilelength)));
        ((EditText) reg.findViewById(R.id.mobile)).setText("9822055667");
        ((EditText) reg.findViewById(R.id.et_address)).setText("4 Camp Road");
        ((EditText) reg.findViewById(R.id.pancard)).setText("ABCPP1234Q");
        ((EditText) reg.findViewById(R.id.aadharno)).setText("999955556666");
        ((EditText) reg.findViewById(R.id.pincode)).setText("411001");
        pattern.setSelection(1);
        group.setSelection(1);
        assertTrue(state.getCount() > 0);
        state.setSelection(state.getCount() - 1);
        reg.findViewById(R.id.btnRegister).performClick();
        waitDialog("registered with code");
        String member = PortalServer.state("member:9822055667");
        assertTrue(member, member.contains("\"FIRM\":\"Sai Mobile Point\"") && member.contains("\"PARENTID\":\"1000\"") && member.contains("\"PATTERN\":\"Gold\""));
    }
}
