// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served on Maven Central): its Logger.
package io.fabric.sdk.android;

public interface Logger {
    void d(String tag, String text);
}
