/*
 * Single-method callback interface that passes a java.io.File to its implementer.
 */
package com.norvalia.InterfaceLib;

import java.io.File;

public interface FileCallback {
    void onFileDownloaded(File file);
}
