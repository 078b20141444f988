/*
 * Fills a spinner from a fixed IndexedText array. Position 0 is a prompt showing the operator
 * label with its icon hidden; every other row shows the item's text and hands its index to Picasso
 * as the icon source. getView and getDropDownView share getCustomView, which inflates a new row on
 * each call.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberia.Beans.IndexedText;
import com.belberia.R;
import com.squareup.picasso.Picasso;

public class OperatorSpinnerAdapter extends ArrayAdapter<IndexedText> {
    private Activity activity;

    /**
     * Array given to the constructor; getCustomView reads items[position] directly, so a position
     * past its length throws ArrayIndexOutOfBoundsException.
     */
    IndexedText[] items = null;
    int layoutResId;



    public OperatorSpinnerAdapter(Activity context, int layoutResourceId, IndexedText[] items) {
        super(context, layoutResourceId, items);
        this.activity= context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    static class SpinnerViewHolder {
        TextView operatorView;
        ImageView iconView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the spinner, not the inflater, attaches the row.
        View spinnerRow = this.activity.getLayoutInflater().inflate(layoutResId, parent, false);

        SpinnerViewHolder holder = new SpinnerViewHolder();
        holder.iconView = (ImageView) spinnerRow.findViewById(R.id.spinnerimageIcon);
        holder.operatorView = (TextView) spinnerRow.findViewById(R.id.spinnerOperator);
        IndexedText operator = items[position];

        // The first entry serves only as the prompt; its text and index are not shown.
        if (position == 0) {
            holder.iconView.setVisibility(View.GONE);
            holder.operatorView.setText(activity.getResources().getString(R.string.lbl_operator));
        } else {
            holder.operatorView.setText(operator.text);
            // Loaded without placeholder or error image, so the icon stays empty until Picasso
            // finishes or if it fails.
            Picasso.get().load(operator.index)
                    .into(holder.iconView);



        }

        return spinnerRow;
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
