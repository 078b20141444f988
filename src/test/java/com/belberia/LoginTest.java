/*
 * Logs in through LoginActivity's own views three times: empty fields, then a wrong password, then
 * the seeded password with the remember box ticked. It checks the dialog after each attempt and
 * the HomePage subtitle, then confirms that a new LoginActivity comes back with both fields and
 * the box restored.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTest {
    @Test
    public void seededMemberReachesHomePage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the click must stop at the user-id prompt.
        login.findViewById(R.id.btn).performClick();
        assertEquals(login.getString(R.string.plsenteruseid), AccountJobsTest.dialog());
        ((EditText) login.findViewById(R.id.username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.password)).setText("wrong@1");
        login.findViewById(R.id.btn).performClick();
        AccountJobsTest.dialogShowing("Invalid user id or password");

        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        login.findViewById(R.id.btn).performClick();
        HomePage home = AccountJobsTest.openNext(HomePage.class);
        String subtitle = String.valueOf(home.getSupportActionBar().getSubtitle());
        // The subtitle must carry 5000, the figure the balance assertions of the other job tests
        // start from.
        assertTrue(subtitle, subtitle.contains("5000"));

        // A second LoginActivity must read back what the ticked box kept.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MOBILE, ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());
    }
}
