package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Report over a set of crash files identified by a separate id; the first file stands for the
 * whole report.
 */
class InvalidSessionReport implements Report {
    private final File[] files;
    private final Map<String, String> customHeaders;
    private final String identifier;

    public InvalidSessionReport(String id, File[] files) {
        // The array is kept, not copied; getFiles returns it, so callers share it.
        this.files = files;
        // Takes its own copy of the header map at construction, so later changes to that map are not seen
        // here.
        this.customHeaders = new HashMap(ReportUploader.HEADER_INVALID_CLS_FILE);
        // The identifier is the id given, independent of any file name.
        this.identifier = id;
    }

    /**
     * Writes through the returned map throw UnsupportedOperationException.
     */
    public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(this.customHeaders);
    }

    public File[] getFiles() {
        return this.files;
    }

    public String getFileName() {
        // Assumes at least one file; an empty array throws ArrayIndexOutOfBoundsException here and
        // in getFile().
        return this.files[0].getName();
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Type getType() {
        // Always reports the JAVA type, whatever the files hold.
        return Type.JAVA;
    }


    public File getFile() {
        return this.files[0];
    }

    /**
     * Deletes every file in the set, logging each path first; a failed delete is not reported.
     */
    public void remove() {
        File[] reportFiles = this.files;
        int count = reportFiles.length;

        for(int i = 0; i < count; ++i) {
            File file = reportFiles[i];
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }

    }
}
