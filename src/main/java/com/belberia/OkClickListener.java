/*
 * Handles OK on the balance success dialog: it closes the dialog and calls onComplete on the
 * listener's context, which must implement ResultCallback.
 */
package com.belberia;

import android.content.DialogInterface;

import com.belberia.Interfaces.ResultCallback;

class OkClickListener implements DialogInterface.OnClickListener {
    final BalanceListener balanceListener;

    OkClickListener(BalanceListener balanceListener)
    {
        this.balanceListener = balanceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ResultCallback rCallback = (ResultCallback) balanceListener.context;
        rCallback.onComplete();
    }
}
