/*
 * Handles a tap on one stored transaction's confirm button by showing a non-cancelable AlertDialog
 * that summarises operator, type, mobile number and amount. CONFIRM hands off to
 * ConfirmDialogListener with the method this listener captured when its row was bound; CANCEL only
 * dismisses. The dialog builder and a LocalDbHelper are written into the adapter's shared fields,
 * so each click replaces the previous ones.
 */
package com.belberia.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.belberia.R;

class ConfirmClickListener implements View.OnClickListener {
    final TransactionBean transaction;
    final TransactionListAdapter adapter;
    // this row's method, set by the bind that made this listener (the adapter's field follows the last bound row)
    final String rowServiceClass;

    ConfirmClickListener(TransactionListAdapter adapter, TransactionBean transaction) {
        this.adapter = adapter;
        this.transaction = transaction;
        this.rowServiceClass = adapter.serviceClass;
    }

    @Override
    public void onClick(View view) {
        // Stored on the adapter rather than locally; each click creates a new helper and
        // overwrites the last.
        adapter.dialogHelper = new LocalDbHelper(adapter.context);

        String message = "Operator : " + transaction.getOperatorName()
                + "\nType : " + transaction.getServiceType()
                + "\nMobile No : " + transaction.getCustomerId()
                + "\nAmount : " + transaction.getAmount();

        adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);

        adapter.dialogBuilder.setTitle(R.string.app_name);
        adapter.dialogBuilder.setIcon(R.drawable.confirmation);
        adapter.dialogBuilder.setMessage(message);

        // Copied from the captured field so the dialog uses this row's method, not whatever the
        // adapter holds when CONFIRM is pressed.
        final String serviceClass = rowServiceClass;

        adapter.dialogBuilder.setPositiveButton("CONFIRM",new ConfirmDialogListener(this, serviceClass));
        adapter. dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
        });

        // With cancel disabled, back and outside taps do nothing; the user must press CONFIRM or
        // CANCEL to close the dialog.
        adapter.dialogBuilder.setCancelable(false);
        adapter.   dialogBuilder.show();
    }
}
