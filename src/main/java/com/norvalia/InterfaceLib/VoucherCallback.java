/*
 * Single-method callback interface that delivers an ArrayList of VoucherItem objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherItem;
import java.util.ArrayList;

public interface VoucherCallback {
    void onVouchersReceived(ArrayList<VoucherItem> list);
}
