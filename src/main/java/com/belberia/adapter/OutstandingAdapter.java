/*
 * Binds OutstandingItem entries to rows of a caller-given layout, showing firm name, member code
 * and the received, refill, debit and outstanding values; a view holder caches the six TextViews
 * so recycled rows skip findViewById.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OutstandingItem;
import com.belberia.R;

import java.util.ArrayList;

public class OutstandingAdapter extends ArrayAdapter<OutstandingItem> {
    ArrayList<OutstandingItem> items = new ArrayList<>();
    Context context;
    int layoutResId;


    /**
     * textViewResourceId is the full row layout; the context must be an Activity, since getView
     * casts it for its LayoutInflater.
     */
    public OutstandingAdapter(Context getContext, int textViewResourceId, ArrayList<OutstandingItem> c_list) {
        super(getContext, textViewResourceId, c_list);
        this.layoutResId = textViewResourceId;
        this.context = getContext;
        // items is the list passed to super, so indices match getCount().
        this.items = c_list;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        OutstandingViewHolder holder = null;

        if (convertView == null) {
            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new OutstandingViewHolder();
            holder.firm = row.findViewById(R.id.firm);
            holder.receivedValue = row.findViewById(R.id.receivedValue);
            holder.refillValue = row.findViewById(R.id.refillValue);
            holder.debitValue = row.findViewById(R.id.debitvalue);
            holder.mcode = row.findViewById(R.id.mcode);
            holder.outstandingValue = row.findViewById(R.id.outstandingValue);

            // The tag carries the holder to later calls that receive this row as convertView.
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (OutstandingViewHolder) row.getTag();
        }

        OutstandingItem complaintBean = items.get(position);
        // All six fields are rewritten on every bind, so a recycled row shows no text from its
        // earlier item.
        holder.firm.setText(complaintBean.getFirmName());
        holder.receivedValue.setText(complaintBean.getReceived());
        holder.refillValue.setText(complaintBean.getRefill());

        holder.debitValue.setText(complaintBean.getDebit());
        holder.outstandingValue.setText(complaintBean.getOutstanding());
        holder.mcode.setText(complaintBean.getMemberCode());

        return row;
    }


    static class OutstandingViewHolder {
        TextView firm;
        TextView receivedValue;
        TextView refillValue;
        TextView debitValue;
        TextView outstandingValue;
        TextView mcode;
    }
}
