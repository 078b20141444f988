/*
 * Reacts to a finished wallet balance request. On success it fills the caller's dialog, adds an OK
 * handler, sends a home balance update and shows the dialog. On failure it resets the host's
 * progress and shows the error.
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.belberia.Interfaces.ResultCallback;

class BalanceListener implements NewsCallback {
    final AlertDialog.Builder builder;
    final Context context;

    BalanceListener(BaseActivity baseActivity, AlertDialog.Builder builder, Context context) {
        this.builder = builder;
        this.context = context;

    }

    @Override
    public void onResult(String respStatus) {
        // Success is read from the shared ResponseStatus code, not from respStatus; the code "0"
        // means success.
        if (ResponseStatus.getStatusCode().equals("0")) {
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseStatus.getStatusMessage());
            builder.setPositiveButton("OK", new OkClickListener(this));
            BasePage.sendHomeBalanceUpdate(context);
            builder.show();
        } else {
            ResultCallback rCallback = (ResultCallback) context;
            rCallback.onProgress(0);
            BasePage.showAlert(context, ResponseStatus.getStatusMessage(), R.drawable.error);
        }
    }
}
