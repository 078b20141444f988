// Stand-in for Fast Android Networking (not served on Maven Central): com.androidnetworking.common.Priority.
// The stand-in runs every request at once; the priority is kept on the request only.
package com.androidnetworking.common;

/**
 * This stub has only two values; the library's Priority also has LOW and IMMEDIATE.
 */
public enum Priority {
    MEDIUM,
    HIGH
}
