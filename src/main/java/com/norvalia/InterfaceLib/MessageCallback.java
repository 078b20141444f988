/*
 * Single-method callback interface that delivers an ArrayList of ChatRecord objects.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ChatRecord;
import java.util.ArrayList;

public interface MessageCallback {
    void onMessages(ArrayList<ChatRecord> list);
}
