/*
 * Single-method callback interface that delivers an ArrayList of OnlineDetailBean objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OnlineDetailBean;
import java.util.ArrayList;

public interface StatusListener {
    void onResult(ArrayList<OnlineDetailBean> list);
}
