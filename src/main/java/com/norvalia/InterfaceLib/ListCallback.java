/*
 * Single-method callback interface that delivers an ArrayList of plain strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface ListCallback {
    void onResult(ArrayList<String> list);
}
