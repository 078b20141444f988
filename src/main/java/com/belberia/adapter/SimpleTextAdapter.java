/*
 * Binds GroupPatternBean items through createView for both the selected view and the drop-down
 * rows, inflating the caller's layout and writing each item's scheme name into R.id.desc.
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

/**
 * Spinner adapter that shows each GroupPatternBean's label in the R.id.desc view.
 */
public class SimpleTextAdapter extends ArrayAdapter<GroupPatternBean> {
    ArrayList<GroupPatternBean> items;
    int layoutResId;

    /**
     * layoutResourceId must contain a TextView with id desc, since createView looks it up there.
     */
    public SimpleTextAdapter(Context context, int layoutResourceId,
                             ArrayList<GroupPatternBean> data) {
        super(context, layoutResourceId, data);
        this.items = data;
        this.layoutResId = layoutResourceId;

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public View createView(int position, View convertView, ViewGroup parent) {
        View view;
        LabelHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call; the holder stays local.
        view = inflater.inflate(layoutResId, parent, false);
        holder = new LabelHolder();
        holder.label = view.findViewById(R.id.desc);
        // position indexes items, which is the same list handed to super.
        GroupPatternBean info = items.get(position);
        holder.label.setText(info.getSchemeName());

        return view;
    }

    static class LabelHolder {
        TextView label;
    }
}
