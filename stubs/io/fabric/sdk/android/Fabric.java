// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served on Maven Central): with() only logs the kits it
// is given; getLogger() gives a logger writing to the android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Logger LOGGER = new Logger() {
        @Override
        public void d(String tag, String text) {
            Log.d(tag, text);
        }
    };
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Kit started: " + kit.getClass().getName());
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
