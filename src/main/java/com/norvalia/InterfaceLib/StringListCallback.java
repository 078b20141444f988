/*
 * Single-method callback interface that delivers an ArrayList of plain strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface StringListCallback {
    void onResult(ArrayList<String> list);
}
