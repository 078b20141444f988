/*
 * Lists charge entries in a RecyclerView where only the row at currentPosition is active. That row
 * shows the OTP area plus either a send-OTP button or the transfer controls. Other rows hide those
 * buttons and show the entry's name once it is verified. Taps go out through a ResponseListener:
 * send-OTP calls onCode with the row position, and transfer calls onMessage with the position and
 * the typed OTP. The host moves the flow along with updateItems. setListener must be called before
 * any tap or updateItems, because the constructor leaves the listener null.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.solritra.nppmoneytransfer.R;
import com.solritra.nppmoneytransfer.Beans.ChargeDetail;
import com.solritra.nppmoneytransfer.Interface.ResponseListener;
import com.solritra.nppmoneytransfer.StringIds;
import com.solritra.nppmoneytransfer.ViewIds;

import java.util.ArrayList;

public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferViewHolder> {

    public ResponseListener listener;
    public int currentPosition = 0;
    private ArrayList<ChargeDetail> items;
    private Context context;
    private int layoutId;

    /**
     * currentPosition is the index of the row that starts out active.
     */
    public TransferAdapter(Context context, ArrayList<ChargeDetail> items, int layoutId, int currentPosition) {
        new BasePage();
        this.items = items;
        this.context = context;
        this.currentPosition = currentPosition;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // bind compares the holder's adapter position with currentPosition to decide which
        // controls the row shows.
        holder.bind(items.get(position), holder.getAdapterPosition(), currentPosition);

        holder.sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                listener.onCode(position);
            }
        });

        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = holder.otpField.getText().toString();

                // An empty OTP shows an error alert and stops, so the listener never receives a
                // blank code.
                if (otp.isEmpty()) {
                    BasePage.showAlert(context, context.getResources().getString(StringIds.msg_otp), R.drawable.error);
                    return;
                }
                // The field is cleared before the listener runs, so the typed code does not stay
                // in the row.
                holder.otpField.getText().clear();
                listener.onMessage(position, otp);
            }
        });
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TransferViewHolder(view);
    }

    /**
     * Replaces both the active index and the list, then redraws every row.
     */
    public void updateItems(int currentPosition, ArrayList<ChargeDetail> items) {
        this.currentPosition = currentPosition;
        this.items = items;
        // Example: with 3 items and currentPosition 3, no row is active, so onCompleted fires
        // before the redraw.
        if (currentPosition == items.size()) {
            listener.onCompleted();
        }
        notifyDataSetChanged();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TransferViewHolder extends RecyclerView.ViewHolder {
        TextView amountView;
        TextView chargeView;

        EditText otpField;
        Button sendOtpButton;
        Button transferButton;

        LinearLayout transferLayout;
        LinearLayout otpLayout;
        TextView messageView;

        TransferViewHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(ViewIds.txt_amt);
            chargeView = itemView.findViewById(ViewIds.txt_charge);
            otpField = itemView.findViewById(ViewIds.edt_otp);
            sendOtpButton = itemView.findViewById(ViewIds.btn_sendotp);
            transferButton = itemView.findViewById(ViewIds.btn_transfer);
            transferLayout = itemView.findViewById(ViewIds.transfer_layout);
            otpLayout = itemView.findViewById(ViewIds.ll_otp_view);
            messageView = itemView.findViewById(ViewIds.txt_msg);
        }

        public void bind(ChargeDetail item, int position, int currentPosition) {
            // Concatenating with an empty string turns the values into text for setText.
            amountView.setText("" + item.getCharge());
            chargeView.setText("" + item.getCode());

            // On the active row, isEnabled picks between the transfer controls and the send-OTP
            // button; the OTP area is shown either way.
            if (currentPosition == position) {
                if (item.isEnabled()) {
                    sendOtpButton.setVisibility(View.GONE);
                    transferLayout.setVisibility(View.VISIBLE);
                } else {
                    transferLayout.setVisibility(View.GONE);
                    sendOtpButton.setVisibility(View.VISIBLE);
                }
                otpLayout.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
            } else {
                // A verified inactive row swaps the OTP area for a message showing the entry's
                // name.
                if (item.isVerified()) {
                    messageView.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    messageView.setText("" + item.getName());
                } else {
                    messageView.setVisibility(View.GONE);
                }
                sendOtpButton.setVisibility(View.GONE);
                transferLayout.setVisibility(View.GONE);
            }
        }
    }
}
