/*
 * Callback interface with one no-argument method; it signals without passing data.
 */
package com.norvalia.InterfaceLib;


public interface ResponseCallback {
    void onResponseReceived();
}
