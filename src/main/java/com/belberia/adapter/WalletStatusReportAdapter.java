/*
 * Lists WalletReport entries for the wallet status report: order date and amount, payment mode,
 * transfer date and amount, who made the transfer, wallet and status. getView inflates the layout
 * only for a missing recycled view, caches eight text views in a WalletStatusReportViewHolder
 * stored as the row tag, and fills all of them from the entry at that position. The context must
 * be an Activity because rows are inflated through its layout inflater; it shares WalletReport
 * with the plain wallet report but shows the transferrer and status instead of the sender name.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.WalletReport;
import com.belberia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for Wallet Status Report.
 */
public class WalletStatusReportAdapter extends ArrayAdapter<WalletReport> {

    /**
     * Kept as the same list given to the superclass, so positions match the adapter's count.
     */
    private List<WalletReport> items;
    private Context context;
    int layoutResource;

    public WalletStatusReportAdapter(Context context, int layoutResource, ArrayList<WalletReport> data) {
        super(context, layoutResource, data);
        this.items = data;
        this.context = context;
        this.layoutResource = layoutResource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        WalletStatusReportViewHolder holder;
        // A new row has its eight views found once and saved in the tag; recycled rows take that
        // saved holder.
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new WalletStatusReportViewHolder();
            holder.orderDate = (TextView) row.findViewById(R.id.o_date);
            holder.orderAmount = (TextView) row.findViewById(R.id.o_amount);
            holder.paymentMode = (TextView) row.findViewById(R.id.pmode);
            holder.transferDate = (TextView) row.findViewById(R.id.tdate);
            holder.transferAmount = (TextView) row.findViewById(R.id.tamount);
            holder.transferBy = (TextView) row.findViewById(R.id.tby);
            holder.walletText = (TextView) row.findViewById(R.id.twallet);
            holder.statusText = (TextView) row.findViewById(R.id.tstatus);

            row.setTag(holder);
        } else {
            holder = (WalletStatusReportViewHolder) row.getTag();
        }

        // All eight texts are reset per bind, since a recycled row still holds the previous
        // entry's values.
        final WalletReport rptitem = items.get(position);
        holder.orderDate.setText(rptitem.getOrderDate());
        holder.orderAmount.setText(rptitem.getOrderAmount());
        holder.paymentMode.setText(rptitem.getPaymentMode());
        holder.transferDate.setText(rptitem.getTransferDate());
        holder.transferAmount.setText(rptitem.getTransferAmount());
        holder.transferBy.setText(rptitem.getTransferBy());
        holder.walletText.setText(rptitem.getWallet());
        // The status is shown as plain text with no colouring.
        holder.statusText.setText(rptitem.getStatus());
        return row;
    }

    /**
     * Caches a row's eight text views for reuse by recycled rows.
     */
    static class WalletStatusReportViewHolder {
        TextView orderDate;
        TextView orderAmount;
        TextView paymentMode;

        TextView transferDate;
        TextView transferAmount;
        TextView transferBy;
        TextView walletText;
        TextView statusText;
    }


}
