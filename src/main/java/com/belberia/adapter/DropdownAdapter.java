/*
 * Adapts SpinnerItem entries for a spinner, drawing both the closed selection and each drop-down
 * entry with the same layout through bindView. An entry named "select" in any letter case is shown
 * by its name alone. Every other entry shows its name and value joined by a dash.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.SpinnerItem;
import com.belberia.R;

import java.util.ArrayList;

public class DropdownAdapter extends ArrayAdapter<SpinnerItem> {

    ArrayList<SpinnerItem> items = null;
    Context context;
    int layoutRes;

    public DropdownAdapter(Context context, int layoutRes, ArrayList<SpinnerItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.context = context;
        this.items = items;
    }

    static class DropdownHolder {// Define class for holding the objects
        TextView descText;
    }


    public View bindView(int position, View convertView, ViewGroup parent) {
        DropdownHolder holder = null;

        if (convertView == null) {
            // The context must be an Activity, since it is cast to get the layout inflater.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
            // Initialize objects
            holder = new DropdownHolder();
            holder.descText = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);// save the object
        } else {
            holder = (DropdownHolder) convertView.getTag();
        }
        SpinnerItem items=this.items.get(position);

        // For example, name "Cash" with value "12" shows "Cash - 12", while "SELECT" shows just
        // "SELECT"; a null name throws here.
        if (items.getName().equalsIgnoreCase("select"))
            holder.descText.setText(items.getName());
        else
            holder.descText.setText(items.getName()+" - "+items.getValue());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
