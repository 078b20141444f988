/*
 * Callback with no arguments, run when a dialog action happens.
 */
package com.nornenix.awesomedialoglibrary.interfaces;

public interface DialogActionListener {

    void onAction();
}
