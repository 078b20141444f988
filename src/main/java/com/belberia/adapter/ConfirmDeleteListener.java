/*
 * Handles the confirm button of the voucher delete dialog by starting a DeleteVoucherEntry request
 * for the chosen voucher number through TaskRequest. The reply goes to a DeleteResponseHandler,
 * which reaches back through this object to the adapter and row position.
 */
package com.belberia.adapter;

import android.content.DialogInterface;

import com.norvalia.AsyncLib.TaskRequest;
import com.crashlytics.android.Crashlytics;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final  DeleteClickListener outer;

    final String voucherNo;

    ConfirmDeleteListener(DeleteClickListener outer,String voucherNo) {
        this.outer = outer;
        this.voucherNo=voucherNo;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog,int which) {
        try {
            new TaskRequest(this.outer.adapter.context,new DeleteResponseHandler(this),voucherNo,"").start("DeleteVoucherEntry");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
