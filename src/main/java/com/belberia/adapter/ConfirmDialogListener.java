/*
 * Runs the payment for a confirmed transaction once CONFIRM is pressed. It disables and dismisses
 * the dialog, chooses between the payment-options screen and a wallet payment, then records the
 * transaction's key id in ResponseStatus. All data comes through the ConfirmClickListener that
 * built this dialog.
 */
package com.belberia.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.norvalia.AppConstants;
import com.norvalia.BeansLib.ResponseStatus;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final String serviceClass;
    final ConfirmClickListener clickListener;

    ConfirmDialogListener(ConfirmClickListener clickListener, String serviceClass) {
        this.clickListener = clickListener;
        this.serviceClass = serviceClass;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; making it unclickable before dismissing stops a
        // second tap from starting another payment.
        Button positiveButton = ((AlertDialog) dialog).getButton(-1);
        positiveButton.setClickable(false);
        dialog.dismiss();

        // Payment options are offered only when currentVersion exceeds requiredVersion and the
        // payment mode is "1"; in every other case the wallet path runs.
        if (AppConstants.currentVersion > AppConstants.requiredVersion) {
            if (ResponseStatus.getPaymentMode().equals("1")) {
                // Double.parseDouble throws NumberFormatException on a non-numeric amount, which
                // ends onClick before the transaction id is recorded.
                clickListener.adapter.activity.showPaymentOptions(clickListener.adapter.context, clickListener.transaction.getCustomerId(), Double.parseDouble(clickListener.transaction.getAmount()), "1", serviceClass, clickListener.transaction.getSmsCode());
            } else {
                clickListener.adapter.activity.payWithWallet(clickListener.adapter.context, clickListener.transaction.getCustomerId(), Double.parseDouble(clickListener.transaction.getAmount()), "1", serviceClass, clickListener.transaction.getSmsCode());
            }
        } else {
            clickListener.adapter.activity.payWithWallet(clickListener.adapter.context, clickListener.transaction.getCustomerId(), Double.parseDouble(clickListener.transaction.getAmount()), "1", serviceClass, clickListener.transaction.getSmsCode());
        }
        // Runs after the payment call, so the key id is stored only when that call returns
        // normally.
        ResponseStatus.setTransactionId(String.valueOf(clickListener.transaction.getKeyId()));
    }

}
