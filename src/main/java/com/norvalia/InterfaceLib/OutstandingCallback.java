/*
 * Single-method callback interface that delivers an ArrayList of OutstandingItem objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OutstandingItem;
import java.util.ArrayList;

public interface OutstandingCallback {
    void onOutstandingLoaded(ArrayList<OutstandingItem> list);
}
