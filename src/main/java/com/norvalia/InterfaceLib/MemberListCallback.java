/*
 * Single-method callback interface that delivers an ArrayList of MemberBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemberBean;
import java.util.ArrayList;

public interface MemberListCallback {
    void onResult(ArrayList<MemberBean> list);
}
