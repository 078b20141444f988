/*
 * Renders DiscountMatrix rows, each showing a service name and its discount percent followed by
 * the discount type. The percent string is parsed as a number, and its sign picks the text colour.
 * Views are recycled through a DiscountHolder stored in each row's tag.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberia.DiscountMatrix;
import com.belberia.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountRow> {

    ArrayList<DiscountMatrix.DiscountRow> items = null;
    Context context;
    int layoutRes;
    double discountValue;

    public DiscountAdapter(final Context context, final int layoutResId, final ArrayList<DiscountMatrix.DiscountRow> items) {
        super(context, layoutResId, items);
        this.layoutRes = layoutResId;
        this.context = context;
        this.items = items;
    }

    static class DiscountHolder {// Define class for holding the objects
        TextView serviceNameText;
        TextView discountText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to get its layout inflater, so this adapter must be
            // built with an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
            // Initialize objects
            holder = new DiscountHolder();
            holder.serviceNameText = (TextView) convertView.findViewById(R.id.service_name);
            holder.discountText = (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(holder);// save the object
        } else {
            holder = (DiscountHolder) convertView.getTag();
        }

        DiscountMatrix.DiscountRow row = items.get(position);
        holder.serviceNameText.setText(row.getServiceName());
        // A non-numeric percent string makes parseDouble throw NumberFormatException, and a null
        // one throws NullPointerException; the parsed value is kept in a field but is only used
        // within this call.
        discountValue = Double.parseDouble(row.getDiscountPercent());
        // For example, "-2.5" parses to -2.5 and is shown in red, "4" in green, and "0" or "0.00"
        // in black; the text is built the same way in all three branches.
        if (discountValue > 0) {
            holder.discountText.setTextColor(Color.GREEN);
            holder.discountText.setText(row.getDiscountPercent() + " " + row.getDiscountType());
        } else if (discountValue < 0) {
            holder.discountText.setTextColor(Color.RED);
            holder.discountText.setText(row.getDiscountPercent() + " " + row.getDiscountType());
        } else {
            holder.discountText.setTextColor(Color.BLACK);
            holder.discountText.setText(row.getDiscountPercent() + " " + row.getDiscountType());
        }
        return convertView;
    }
}
