/*
 * Shows GroupPatternBean rows in a list or spinner by their pattern name. getView and
 * getDropDownView both delegate to getCustomView, which inflates the constructor's layout on every
 * call and fills its R.id.desc TextView. SimpleTextAdapter's LabelHolder serves only as a local
 * grouping of that view.
 */
package com.belberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.GroupPatternBean;
import com.belberia.R;

import java.util.ArrayList;

public class DualTextAdapter extends ArrayAdapter<GroupPatternBean> {

    ArrayList<GroupPatternBean> items;
    int layoutResId;
    /**
     * Flag fixed at construction and read on every getCustomView call.
     */
    boolean useAltText;

    public DualTextAdapter(Context context, int layoutResourceId, ArrayList<GroupPatternBean> items, boolean useAltText) {
        super(context, layoutResourceId, items);

        this.items = items;
        this.layoutResId = layoutResourceId;
        this.useAltText = useAltText;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored; each call inflates a new row with attachToRoot false so the
        // parent attaches it.
        View row = inflater.inflate(layoutResId, parent, false);

        SimpleTextAdapter.LabelHolder holder =new SimpleTextAdapter.LabelHolder();
        holder.label = (TextView) row.findViewById(R.id.desc);

        // A position outside the list throws IndexOutOfBoundsException.
        GroupPatternBean lookup = items.get(position);

        if (useAltText) {
            holder.label.setText(lookup.getPatternName());
        } else {
            holder.label.setText(lookup.getPatternName());
        }

        return row;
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
