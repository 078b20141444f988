/*
 * Single-method callback interface that passes one String result to its implementer.
 */
package com.norvalia.InterfaceLib;


public interface NewsCallback {
    void onResult(String result);
}
