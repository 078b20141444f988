/*
 * Single-method callback interface that delivers an ArrayList of LedgerItem objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerItem;
import java.util.ArrayList;

public interface LedgerCallback {
    void onLedgerReceived(ArrayList<LedgerItem> list);
}
