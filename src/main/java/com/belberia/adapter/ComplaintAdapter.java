/*
 * Binds ComplaintBean items to list rows of a caller-given layout, caching the row's six TextViews
 * in a view holder so recycled rows skip findViewById. Each bind fills id, type, date, the
 * labelled description and reply, and the status, whose colour depends on its value.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintBean;
import com.belberia.R;

import java.util.ArrayList;

public class ComplaintAdapter extends ArrayAdapter<ComplaintBean> {
    ArrayList<ComplaintBean> items = new ArrayList<>();
    Context context;
    int layoutResId;


    /**
     * textViewResourceId is used as the whole row layout, and the context must be an Activity
     * because getView casts it to get a LayoutInflater.
     */
    public ComplaintAdapter(Context getContext, int textViewResourceId, ArrayList<ComplaintBean> c_list) {
        super(getContext, textViewResourceId, c_list);
        this.layoutResId = textViewResourceId;
        this.context = getContext;
        // Same list as the one given to super, so positions in items match the adapter's count.
        this.items = c_list;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ComplaintViewHolder holder = null;

        if (convertView == null) {
            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new ComplaintViewHolder();
            holder.id = row.findViewById(R.id.c_id);
            holder.type = row.findViewById(R.id.c_type);
            holder.date = row.findViewById(R.id.cdate);
            holder.description = row.findViewById(R.id.description);
            holder.status = row.findViewById(R.id.status);
            holder.reply = row.findViewById(R.id.reply);
            // The holder is stored as the tag so a recycled convertView can reuse it below without
            // new lookups.
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ComplaintViewHolder) row.getTag();
        }

        ComplaintBean complaintBean = items.get(position);
        holder.id.setText(complaintBean.getComplaintId());
        holder.type.setText(complaintBean.getComplaintType());
        holder.description.setText("Description :" + complaintBean.getDescription());
        holder.date.setText(complaintBean.getComplaintDate());
        holder.reply.setText("Reply :" + complaintBean.getReply());

        // Status is compared ignoring case, so "pending" is blue, "Completed" green and "REJECTED"
        // red; colour is set only for these three values.
        if (complaintBean.getStatus().equalsIgnoreCase("PENDING")) {

            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(complaintBean.getStatus());

        } else if (complaintBean.getStatus().equalsIgnoreCase("COMPLETED")) {

            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(complaintBean.getStatus());

        } else if (complaintBean.getStatus().equalsIgnoreCase("REJECTED")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(complaintBean.getStatus());
        } else {

            holder.status.setText(complaintBean.getStatus());

        }
        return row;
    }


    static class ComplaintViewHolder {
        TextView id;
        TextView type;
        TextView description;
        TextView date;
        TextView status;
        TextView reply;
    }
}
