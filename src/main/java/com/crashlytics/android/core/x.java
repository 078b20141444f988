package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Report over a set of crash files identified by a separate id; the first file stands for the
 * whole report.
 */
class x implements Report {
    private final File[] a;
    private final Map<String, String> b;
    private final String c_3;

    public x(String id, File[] files) {
        this.a = files;
        // Takes its own copy of the header map at construction, so later changes to that map are not seen
        // here.
        this.b = new HashMap(ReportUploader.HEADER_INVALID_CLS_FILE);
        this.c_3 = id;
    }

    public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(this.b);
    }

    public File[] getFiles() {
        return this.a;
    }

    public String getFileName() {
        // Assumes at least one file; an empty array throws ArrayIndexOutOfBoundsException here and
        // in f().
        return this.a[0].getName();
    }

    public String getIdentifier() {
        return this.c_3;
    }

    public Type getType() {
        return Type.JAVA;
    }


    public File getFile() {
        return this.a[0];
    }

    /**
     * Deletes every file in the set, logging each path first; a failed delete is not reported.
     */
    public void remove() {
        File[] reportFiles = this.a;
        int count = reportFiles.length;

        for(int i = 0; i < count; ++i) {
            File file = reportFiles[i];
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }

    }
}
