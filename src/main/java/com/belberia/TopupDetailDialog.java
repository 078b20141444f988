/*
 * Builds the accept/reject dialog for one pending top-up order. The title and message show the
 * order number and the requested amount, and the amount box starts with that amount. Accept checks
 * that the typed amount parses above zero, while Reject skips that check; both pass the trimmed
 * texts to send with action "1" or "2". send needs a connection, closes the dialog, then starts
 * the request and tells the context when it returns. The four values sit both in fields and in the
 * arguments bundle, so a rebuilt dialog can restore them in onCreateView.
 */
package com.belberia;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.ResponseCallback;

/**
 * Accept or reject one top-up request of a downline member (TopupRequestList): the amount can be
 * changed before accepting; the answer goes with TaskRequest's "TopupRequestAction" and the
 * outcome back to the list through ResponseCallback.onResponseReceived.
 */
public class TopupDetailDialog extends DialogFragment {

    Context context;
    /**
     * These defaults hold only until the four-value constructor sets them or, in a rebuilt dialog,
     * onCreateView reads them from the arguments.
     */
    String topupAmount = "", orderId = "", wallet = "1";

    public TopupDetailDialog() {
    }

    public TopupDetailDialog(Context context, String topupAmount, String orderId, String wallet) {
        this.context = context;
        this.topupAmount = topupAmount;
        this.orderId = orderId;
        this.wallet = wallet;
        // kept as arguments too, for the copy the system rebuilds with the empty constructor
        Bundle args = new Bundle();
        args.putString("topupAmount", topupAmount);
        args.putString("orderId", orderId);
        args.putString("wallet", wallet);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.belberia_amount_dialog, container, false);
        if (context == null) {
            // The host activity becomes the context, so the ResponseCallback check in send tests
            // that activity.
            context = getActivity();
            // rebuilt by the system with the empty constructor: the values come from the arguments
            topupAmount = getArguments().getString("topupAmount");
            orderId = getArguments().getString("orderId");
            wallet = getArguments().getString("wallet");
        }
        getDialog().setTitle(R.string.topuprequest);
        ((TextView) view.findViewById(R.id.belberia_dialog_title)).setText("Order No : " + orderId);
        ((TextView) view.findViewById(R.id.belberia_dialog_message)).setText("Requested Amount : " + topupAmount);
        final EditText amountText = (EditText) view.findViewById(R.id.belberia_amount);
        final EditText remarksText = (EditText) view.findViewById(R.id.belberia_remarks);
        // Starting from the requested amount means an unchanged Accept sends exactly what was
        // asked.
        amountText.setText(topupAmount);
        Button accept = (Button) view.findViewById(R.id.belberia_accept);
        Button reject = (Button) view.findViewById(R.id.belberia_reject);
        accept.setText("Accept");
        reject.setText("Reject");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountText.getText().toString().trim();
                // Empty or non-numeric text leaves value at 0, so "" or "abc" fails the check
                // below just as "-5" or "0" does, while "250.50" passes.
                double value = 0;
                try {
                    value = Double.parseDouble(amount);
                } catch (NumberFormatException ignored) {
                }
                if (value <= 0) {
                    BasePage.showAlert(context, context.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    return;
                }
                // The trimmed text is sent, not the parsed number, so "0250" goes out as typed.
                send(amount, "1", remarksText.getText().toString().trim());
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no amount check here: a rejection goes out with whatever the box holds,
                // even an empty string.
                send(amountText.getText().toString().trim(), "2", remarksText.getText().toString().trim());
            }
        });
        return view;
    }

    void send(String amount, String action, String remarks) {
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The dialog closes before the request runs; the callback below uses only the context
        // field, not the dialog's views.
        dismiss();
        new TaskRequest(context, new NewsCallback() {
            @Override
            public void onResult(String result) {
                // The reply text is not inspected, so the host is notified after any reply.
                if (context instanceof ResponseCallback) {
                    ((ResponseCallback) context).onResponseReceived();
                }
            }
        }, orderId, amount, action, wallet, remarks, "", "", "").start("TopupRequestAction");
    }
}
