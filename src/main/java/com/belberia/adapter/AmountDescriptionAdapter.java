/*
 * Binds each OfferBean in the supplied list to a row that shows its amount and description. A row
 * layout is inflated only when no recycled view is offered, and its two text views are cached in
 * an AmountDescriptionViewHolder stored as the row tag so later binds skip the lookups. The
 * context must be an Activity, because rows are inflated through its layout inflater.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfferBean;
import com.belberia.R;

import java.util.ArrayList;

/**
 * Adapter for Refer and Earn
 */

public class AmountDescriptionAdapter extends ArrayAdapter<OfferBean> {

    ArrayList<OfferBean> items = null;
    AmountDescriptionViewHolder holder = null;
    int layoutResource;
    Context context;

    public AmountDescriptionAdapter(Context context, int layoutResource,
                                    ArrayList<OfferBean> data) {
        super(context, layoutResource, data);
        this.layoutResource = layoutResource;
        this.context = context;
        items = data;
        new BasePage();
    }

    /**
     * Reads from the same list handed to the superclass, so a position here refers to the same
     * offer the ArrayAdapter counts.
     */
    @Override
    public OfferBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new AmountDescriptionViewHolder();
            // The background is applied only when a row is first inflated; recycled rows already
            // carry it.
            row.setBackgroundResource(R.drawable.bg_rofer_amt);

            holder.amount = (TextView) row.findViewById(R.id.amount);
            holder.description = (TextView) row.findViewById(R.id.description);

            row.setTag(holder);
        } else {
            holder = (AmountDescriptionViewHolder) row.getTag();
        }

        // Both texts are set on every call because a recycled row still shows whatever offer it
        // displayed before.
        final OfferBean sitem = items.get(position);
        holder.amount.setText(sitem.getAmount());
        holder.description.setText(sitem.getDescription());
        return row;
    }

    public static class AmountDescriptionViewHolder {
        TextView amount;
        TextView description;
    }

}
