/*
 * Checks that XmlResponseParser.parseResponse reads the errCode and errInfo attributes of the Resp
 * element into a pair, in that order, and gives null when Resp is missing or the text is not XML
 * at all.
 */
package com.solritra.nppmoneytransfer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import androidx.core.util.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PID data that an RD fingerprint or face app returns: its Resp element tells success or failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlResponseParserTest {
    @Test
    public void readsErrorCodeAndInfoOfPidData() {
        Pair<String, String> ok = XmlResponseParser.parseResponse(
                "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">abc</Data></PidData>");
        assertEquals("0", ok.first);
        assertEquals("Success", ok.second);
        // A Resp with no errInfo attribute must still give a non-null second value: an empty
        // string.
        Pair<String, String> failed = XmlResponseParser.parseResponse("<PidData><Resp errCode=\"720\"/></PidData>");
        assertEquals("720", failed.first);
        assertEquals("", failed.second);
        // A missing Resp and input that cannot be parsed both give null, not a pair of empty
        // strings.
        assertNull(XmlResponseParser.parseResponse("<PidData/>"));
        assertNull(XmlResponseParser.parseResponse("not xml"));
    }
}
