/*
 * Shows the passbook values held in ResponseStatus (firm name, balance, discount, outstanding and
 * the status message) in a dialog, and on OK closes it and opens HomePage. The text is read from
 * ResponseStatus when the view is built, so those values must already be set before the dialog is
 * shown.
 */
package com.belberia;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseStatus;

/**
 * Shown once after login when the login reply asks for it (status 1): the member's passbook
 * summary (balance, discount, outstanding) and the server message; OK goes on to HomePage.
 */
public class PassbookDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.belberia_passbook, container, false);
        getDialog().setTitle(R.string.app_name);
        ((TextView) view.findViewById(R.id.belberia_dialog_title)).setText(ResponseStatus.getFirmName());
        ((TextView) view.findViewById(R.id.belberia_dialog_message)).setText("Balance : " + ResponseStatus.getBalance()
                + "\nDiscount : " + ResponseStatus.getDiscount()
                + "\nOutstanding : " + ResponseStatus.getOutstanding()
                + "\n\n" + ResponseStatus.getStatusMessage());
        Button ok = (Button) view.findViewById(R.id.belberia_accept);
        ok.setText(R.string.dialog_ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and HomePage is started from the host activity; the host
                // itself is not finished here.
                dismiss();
                startActivity(new Intent(getActivity(), HomePage.class));
            }
        });
        return view;
    }
}
