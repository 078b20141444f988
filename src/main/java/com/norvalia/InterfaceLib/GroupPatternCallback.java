/*
 * Single-method callback interface that delivers an ArrayList of GroupPatternBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.GroupPatternBean;
import java.util.ArrayList;

public interface GroupPatternCallback {
    void onResult(ArrayList<GroupPatternBean> list);
}
