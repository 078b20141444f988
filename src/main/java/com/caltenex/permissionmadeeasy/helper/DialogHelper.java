/*
 * Builds and immediately shows platform AlertDialogs through one lazily created shared instance.
 * showDialog is the entry point for callers in the same package and delegates to buildDialog. It
 * supplies a negative-button listener that only dismisses the dialog, so callers pass just the
 * text for that button.
 */
package com.caltenex.permissionmadeeasy.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Helper class to display Alert dialog
 */
public class DialogHelper {

    private static DialogHelper instance;

    // Singleton
    public static DialogHelper getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new DialogHelper();
        }

        return instance;
    }

    private AlertDialog buildDialog(Context context, String title, int icon, String message, String positiveButtonText,
                                    DialogInterface.OnClickListener positiveOnClickListener, String negativeButtonText,
                                    DialogInterface.OnClickListener negativeOnClickListener, boolean isCancelable) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(isCancelable);
        dialog.setMessage(message);

        // A zero icon id skips setIcon, so callers pass 0 to get a dialog without an icon.
        if (icon != 0) {
            dialog.setIcon(icon);
        }
        dialog.setPositiveButton(positiveButtonText, positiveOnClickListener);

        // A null text leaves out the negative button entirely, and its listener is then never
        // attached.
        if (negativeButtonText != null) {
            dialog.setNegativeButton(negativeButtonText, negativeOnClickListener);
        }

        // A null title gives a dialog with only the message.
        if (title != null) {
            dialog.setTitle(title);
        }

        // The dialog is shown before it is returned, so the caller receives it already visible.
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        return alertDialog;
    }

    AlertDialog showDialog(Context context, String title, int icon, String message, String positiveButtonText,
                           DialogInterface.OnClickListener positiveOnClickListener, String negativeButtonText, boolean isCancelable) {
        return buildDialog(context, title, icon, message, positiveButtonText, positiveOnClickListener, negativeButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, isCancelable);
    }
}
