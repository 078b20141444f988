/*
 * Shows OperatorBean rows in a list or spinner by service name. Unlike the other adapters here,
 * getCustomView recycles convertView: a new row is inflated only when none is offered, and its
 * TextView is cached in a TextViewHolder tag so later reuse skips findViewById. getView and
 * getDropDownView both delegate to it, so both views use the constructor's layout.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorBean;
import com.belberia.R;

import java.util.ArrayList;

public class ServiceNameAdapter extends ArrayAdapter<OperatorBean> {
    private Activity activity;

    ArrayList<OperatorBean> items = null;
    int layoutResId;

    public ServiceNameAdapter(Activity context, int layoutResourceId, ArrayList<OperatorBean> items) {
        super(context, layoutResourceId, items);
        this.activity = context;
        this.items = items;
        this.layoutResId = layoutResourceId;

    }

    static class TextViewHolder {
        TextView descView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Reused when the spinner or list offers an old row; each call then overwrites only the
        // text.
        View view = convertView;

        TextViewHolder holder;

        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new TextViewHolder();
            holder.descView = (TextView) view.findViewById(R.id.desc);



            // The tag is how a recycled row finds its holder again.
            view.setTag(holder);
        } else {
           // Any recycled view must come from this method; a view tagged otherwise throws
           // ClassCastException, and an untagged one gives a null holder.
           holder = (TextViewHolder) view.getTag();
        }

        OperatorBean desc = items.get(position);

        holder.descView.setText(desc.getServiceName());

        return view;

    }

    @Override
    public OperatorBean getItem(int position) {
        // Reads the adapter's own list, returning the same bean whose name the row shows.
        return items.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
