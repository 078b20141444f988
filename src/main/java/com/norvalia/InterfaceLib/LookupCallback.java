/*
 * Single-method callback interface that delivers an ArrayList of LookupItem objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LookupItem;
import java.util.ArrayList;

public interface LookupCallback {
    void onListLoaded(ArrayList<LookupItem> list);
}
