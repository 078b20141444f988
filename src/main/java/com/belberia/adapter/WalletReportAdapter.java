/*
 * Lists WalletReport entries with order date and amount, payment mode, transfer date and amount,
 * sender name and wallet. getView inflates the given layout only when there is no recycled view,
 * caches the seven text views in a WalletReportViewHolder kept as the row tag, and rebinds every
 * text from the entry at that position. The context must be an Activity, since rows are inflated
 * through its layout inflater.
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
 * Adapter class for Wallet Report.
 */
public class WalletReportAdapter extends ArrayAdapter<WalletReport> {

    /**
     * The same list passed to the superclass, so counts and positions agree.
     */
    private List<WalletReport> items;
    private Context context;
    int layoutResource;

    public WalletReportAdapter(Context context, int layoutResource, ArrayList<WalletReport> data) {
        super(context, layoutResource, data);
        this.items = data;
        this.context = context;
        this.layoutResource = layoutResource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        WalletReportViewHolder holder;
        // New rows look up their seven views once; recycled rows reuse the holder in their tag.
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new WalletReportViewHolder();
            holder.orderDate = (TextView) row.findViewById(R.id.o_date);
            holder.orderAmount = (TextView) row.findViewById(R.id.o_amount);
            holder.paymentMode = (TextView) row.findViewById(R.id.pmode);
            holder.transferDate = (TextView) row.findViewById(R.id.tdate);
            holder.transferAmount = (TextView) row.findViewById(R.id.tamount);
            holder.fromName = (TextView) row.findViewById(R.id.fname);
            holder.walletText = (TextView) row.findViewById(R.id.twallet);

            row.setTag(holder);
        } else {
            holder = (WalletReportViewHolder) row.getTag();
        }

        // Every text is set on every bind so a recycled row never shows a previous entry's values.
        final WalletReport rptitem = items.get(position);
        holder.orderDate.setText(rptitem.getOrderDate());
        holder.orderAmount.setText(rptitem.getOrderAmount());
        holder.paymentMode.setText(rptitem.getPaymentMode());
        holder.transferDate.setText(rptitem.getTransferDate());
        holder.transferAmount.setText(rptitem.getTransferAmount());
        holder.fromName.setText(rptitem.getFromName());
        holder.walletText.setText(rptitem.getWallet());
        return row;
    }

    /**
     * Holds one row's text views so they are found only once per inflated row.
     */
    static class WalletReportViewHolder {
        TextView orderDate;
        TextView orderAmount;
        TextView paymentMode;

        TextView transferDate;
        TextView transferAmount;
        TextView fromName;
        TextView walletText;
    }


}
