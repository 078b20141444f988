/*
 * Provides LookupItem rows to a list or spinner labelled with each item's language name. The field
 * view and the drop-down both go through getCustomView, which ignores convertView, inflates the
 * constructor's layout and writes the language name into its R.id.desc TextView.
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
 * Shows each lookup item's language name; a new row is inflated on every call.
 */
public class LanguageNameAdapter extends ArrayAdapter<LookupItem> {

    /**
     * The list shared with super; getCustomView indexes into it directly.
     */
    ArrayList<LookupItem> items = null;
    int layoutResId;

    public LanguageNameAdapter(Context context, int layoutResourceId, ArrayList<LookupItem> items) {
        super(context, layoutResourceId, items);

        this.items = items;
        layoutResId = layoutResourceId;
    }

    static class LanguageNameHolder {
        TextView descView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the adapter's context, so the row follows that context's theme.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem = inflater.inflate(layoutResId, parent, false);

        LanguageNameHolder holder = new LanguageNameHolder();
        holder.descView = (TextView) listItem.findViewById(R.id.desc);

        // Positions outside the list throw IndexOutOfBoundsException.
        LookupItem lookup = items.get(position);

        // Needs an R.id.desc TextView in the layout; without it descView is null and this throws
        // NullPointerException.
        holder.descView.setText(lookup.getLanguageName());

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
