/*
 * Callback receiving integer progress updates and then a completion signal.
 */
package com.belberia.Interfaces;

public interface ResultCallback {
    void onProgress(int progress);
    void onComplete();
}
