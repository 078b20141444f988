// Stand-in for Crashlytics core (not served on Maven Central): ReportUploader, here only the header map that marks
// a report made of invalid session files (copied by com.crashlytics.android.core.InvalidSessionReport in src).
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

class ReportUploader {
    static final Map<String, String> HEADER_INVALID_CLS_FILE =
            Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");

    private ReportUploader() {
    }
}
