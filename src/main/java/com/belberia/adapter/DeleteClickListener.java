/*
 * Handles a tap on a voucher row's cancel icon by showing a confirmation dialog. Its confirm
 * button hands the row's voucher number to ConfirmDeleteListener, and its cancel button only
 * dismisses the dialog.
 */
package com.belberia.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belberia.R;

class DeleteClickListener implements View.OnClickListener {
    final VoucherAdapter adapter;

    final int position;

    DeleteClickListener(VoucherAdapter adapter,int position) {
        this.adapter = adapter;
        this.position=position;
    }

    @Override
    public void onClick(android.view.View v) {
        // A new builder replaces the adapter's previous one on every tap.
        adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);
        // The voucher number is read at tap time, using the row index captured when the row was
        // bound.
        final String vno = this.adapter.items.get(position).getVoucherNo();
        adapter.dialogBuilder.setTitle(R.string.app_name);
        adapter.dialogBuilder.setIcon(R.drawable.confirmation);
        adapter.dialogBuilder.setMessage("Are you sure you want to delete this?");

        adapter.dialogBuilder.setPositiveButton("CONFIRM",new ConfirmDeleteListener(this, vno));

        adapter.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        adapter.dialogBuilder.show();
    }
}
