/*
 * Backs a list or spinner of LookupItem rows with each item's circle name. The closed and
 * drop-down views both come from getCustomView, which fills the R.id.desc TextView of the layout
 * given to the constructor and ignores convertView.
 */
package com.belberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LookupItem;
import com.belberia.R;

import java.util.ArrayList;

/**
 * Shows each lookup item's circle name; a new row is inflated on every call.
 */
public class CircleNameAdapter extends ArrayAdapter<LookupItem> {

    /**
     * The same list passed to super; rows are looked up here by position.
     */
    ArrayList<LookupItem> items = null;
    int layoutResId;

    public CircleNameAdapter(Context context, int layoutResourceId, ArrayList<LookupItem> items) {
        super(context, layoutResourceId, items);

        this.items = items;
        layoutResId = layoutResourceId;
    }

    static class CircleNameHolder {
        TextView descView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // parent is given only for layout parameters; attachToRoot is false because the adapter
        // view attaches the row itself.
        View listItem = inflater.inflate(layoutResId, parent, false);

        CircleNameHolder holder = new CircleNameHolder();
        holder.descView = (TextView) listItem.findViewById(R.id.desc);

        // Throws IndexOutOfBoundsException if position is past the end of the list.
        LookupItem lookup = items.get(position);

        // The layout must contain an R.id.desc TextView, or descView is null and setText throws
        // NullPointerException.
        holder.descView.setText(lookup.getCircleName());

        return listItem;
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
