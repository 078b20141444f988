/*
 * Single-method callback interface that delivers an ArrayList of ReportBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ReportBean;
import java.util.ArrayList;

public interface ReportCallback {
    void onResult(ArrayList<ReportBean> list);
}
