/*
 * Single-method callback interface that delivers an ArrayList of ResponseBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ResponseBean;
import java.util.ArrayList;

public interface ReportListener {
    void onResult(ArrayList<ResponseBean> list);
}
