/*
 * Asks for an amount of discount to redeem and checks that it is positive and that the network is
 * up. Then it closes the dialog and runs BalanceTask with the action RedeemDiscount. The outcome
 * is read back from ResponseStatus in the callback: status "0" calls
 * BasePage.sendHomeBalanceUpdate and shows a success dialog, and any other status shows an error
 * alert. All messages go through the activity Context captured when the view was created.
 */
package com.belberia;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;

/**
 * Redeem: moves an amount of the earned discount into the main wallet with BalanceTask's
 * "RedeemDiscount"; the home balance is refreshed afterwards.
 */
public class RedeemDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once so the click handlers and the task callback use the same Context,
        // including after dismiss() has run.
        final Context context = getActivity();
        View view = inflater.inflate(R.layout.belberia_amount_dialog, container, false);
        getDialog().setTitle(R.string.redeem);
        ((TextView) view.findViewById(R.id.belberia_dialog_title)).setText(R.string.redeem);
        ((TextView) view.findViewById(R.id.belberia_dialog_message)).setText("Discount : " + ResponseStatus.getDiscount());
        final EditText amountText = (EditText) view.findViewById(R.id.belberia_amount);
        // The shared amount layout has a remarks field that redeeming does not use.
        view.findViewById(R.id.belberia_remarks).setVisibility(View.GONE);
        Button ok = (Button) view.findViewById(R.id.belberia_accept);
        Button cancel = (Button) view.findViewById(R.id.belberia_reject);
        ok.setText(R.string.redeem);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric entry stays 0 and is refused just below. The amount is
                // not compared with the discount shown in the dialog.
                double amount = 0;
                try {
                    amount = Double.parseDouble(amountText.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                if (amount <= 0) {
                    BasePage.showAlert(context, context.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    return;
                }
                if (!BasePage.isNetworkConnected(context)) {
                    BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The dialog closes before the network call, so any later failure is reported by
                // an alert and not by reopening the dialog.
                dismiss();
                // BalanceTask gets the member's mobile number from ResponseStatus and the entered
                // amount; the remaining arguments are fixed for this redeem call.
                new BalanceTask(context, new NewsCallback() {
                    @Override
                    public void onResult(String result) {
                        // Success is judged by the status the task left in ResponseStatus, not by
                        // the result string passed in.
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            BasePage.sendHomeBalanceUpdate(context);
                            new AlertDialog.Builder(context).setTitle(R.string.app_name)
                                    .setMessage(ResponseStatus.getStatusMessage()).setPositiveButton("OK", null).show();
                        } else {
                            BasePage.showAlert(context, ResponseStatus.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, ResponseStatus.getMobileNo(), amount, 0, "", "", "BALANCE", "DISCOUNT", true).execute("RedeemDiscount");
            }
        });
        return view;
    }
}
