package com.belberia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTest {
    @Test
    public void seededMemberReachesHomePage() throws Exception {
        HomePage home = login();
        String subtitle = String.valueOf(home.getSupportActionBar().getSubtitle());
        assertTrue(subtitle, subtitle.contains("5000"));
    }
}
