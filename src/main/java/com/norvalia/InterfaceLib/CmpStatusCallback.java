/*
 * Single-method callback interface that delivers an ArrayList of ComplaintBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintBean;
import java.util.ArrayList;

public interface CmpStatusCallback {
    void onCmpStatusResult(ArrayList<ComplaintBean> list);
}
