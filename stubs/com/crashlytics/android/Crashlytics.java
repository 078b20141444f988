// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, a crash-reporting service, not served on
// Maven Central): the kit handed to Fabric.with, and logException, which only writes the exception to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    /**
     * The real kit records this as a non-fatal report to upload later; this stub sends nothing.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "Logged exception", throwable);
    }
}
