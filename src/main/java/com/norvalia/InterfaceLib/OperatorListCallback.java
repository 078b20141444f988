/*
 * Single-method callback interface that delivers an ArrayList of OperatorBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorBean;
import java.util.ArrayList;

public interface OperatorListCallback {
    void onResult(ArrayList<OperatorBean> list);
}
