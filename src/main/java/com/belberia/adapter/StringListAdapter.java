/*
 * Lists plain strings one per row in the textView2 view of the given layout, taking the row count
 * from the backing ArrayList. Rows are reused through a ViewHolder stored as the view's tag, so
 * findViewById runs once per inflated row.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belberia.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    Activity activity;
    int resource;
    ArrayList<String> items;

    public StringListAdapter(Activity act, int layoutResourceId, ArrayList<String> items1){
        this.activity = act;
        this.resource = layoutResourceId;
        this.items = items1;
    }

    @Override
    public int getCount() {
        // Tracks the list's current size; the list view learns of later changes only through
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the strings are reachable only through the list
        // passed in, not through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {

            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView2);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView textView;

    }
}
