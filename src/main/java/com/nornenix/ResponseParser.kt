package com.nornenix

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the error code and message of an RD service PidData reply (`<Resp errCode=".." errInfo=".."/>`).
 */
object ResponseParser {
    /** (errCode, errInfo), or null when the XML cannot be read or has no Resp element. */
    @JvmStatic
    fun parse(pidData: String): Pair<String, String>? {
        return try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(pidData))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only the first Resp element counts, matched in any letter case, and a missing
                // attribute becomes an empty string.
                if (event == XmlPullParser.START_TAG && parser.name.equals("Resp", ignoreCase = true)) {
                    return Pair(parser.getAttributeValue(null, "errCode") ?: "",
                        parser.getAttributeValue(null, "errInfo") ?: "")
                }
                event = parser.next()
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
