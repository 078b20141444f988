/*
 * Binds a list of circle beans to rows built from the given layout, putting each circle name into
 * the row's desc view. A row is inflated only when the list passes no recycled view, and its text
 * view lookup is cached in a ViewHolder stored as the row's tag.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberia.R;

import java.util.ArrayList;

/**
 * Adapter that shows only each circle's name in a single text view.
 */
public class CircleAdapter extends ArrayAdapter<com.norvalia.BeansLib.CircleBean> {
    int resource;
    private Activity activity;
    ArrayList<com.norvalia.BeansLib.CircleBean> items = null;
    ViewHolder holder = null;
    com.norvalia.BeansLib.CircleBean currentItem;

    public CircleAdapter(Activity act, int layoutResourceId, ArrayList<com.norvalia.BeansLib.CircleBean> items){
        super(act, layoutResourceId, items);
        this.resource = layoutResourceId;
        this.activity = act;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // attachToRoot is false so the list view, not the inflater, adds the row to its
            // parent.
            row = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.description = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // currentItem and holder are fields overwritten on every call, so they describe only the
        // row bound most recently.
        currentItem = items.get(position);
        holder.description.setText(currentItem.getCircleName());

        return row;
    }

    static class ViewHolder {
        TextView description;

    }
}
