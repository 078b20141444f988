/*
 * Single-method callback interface that delivers an ArrayList of TopupRequestGroup objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupRequestGroup;
import java.util.ArrayList;

public interface TopupRequestCallback {
    void onTopupRequestsLoaded(ArrayList<TopupRequestGroup> list);
}
