// Stand-in for Crashlytics core (not served on Maven Central): Report, a stored crash report made of one or more
// files; implemented by com.crashlytics.android.core.InvalidSessionReport (in src).
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

interface Report {
    enum Type {
        JAVA
    }

    Map<String, String> getCustomHeaders();

    File[] getFiles();

    String getFileName();

    String getIdentifier();

    Type getType();

    File getFile();

    void remove();
}
