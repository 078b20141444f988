/*
 * Presents Strings in an AutoCompleteTextView-style list that narrows as the user types. The
 * constructor keeps the caller's list as the visible items and takes a snapshot of it as the full
 * set. ListFilter searches that snapshot for a case-insensitive substring in the background, and
 * publishResults swaps the visible list on the UI thread. getItem and getCount read the visible
 * list, so the filtered rows are what the base class renders.
 */
package com.belberia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class FilterableStringAdapter extends ArrayAdapter<String> implements Filterable{

    private ArrayList<String> items;
    /**
     * Full unfiltered snapshot taken in the constructor; every filter pass searches this, so
     * typing more and then deleting characters restores earlier matches.
     */
    private ArrayList<String> originalItems;
    private ListFilter filter;

    public FilterableStringAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items)
    {
        super(context, resource, textViewResourceId, items);
        this.items = items;
        originalItems = new ArrayList<String>(items);
    }
    /**
     * Overridden together with getCount so the base class sees the filtered list rather than the
     * one it was given.
     */
    public String getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Created lazily once and reused, so every lookup shares one ListFilter and its lock.
     */
    @Override
    public Filter getFilter() {
        if(filter == null)
            filter = new ListFilter();

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base ArrayAdapter builds the row and fetches its text through the overridden
        // getItem.
        return super.getView(position, convertView, parent);
    }

    private class ListFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // The constructor already sets the snapshot, so this branch only runs if it was
            // cleared later.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(items);
                }
            }

            // An empty or null constraint returns a fresh copy of the full snapshot, so
            // publishResults never shares the snapshot list itself.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<String> list;

                synchronized (lock) {
                    list = new ArrayList<>(originalItems);
                }

                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased with the default locale, making the match
                // case-insensitive; e.g. "AIR" matches "Airtel" but not "Jio".
                String filterString = constraint.toString().toLowerCase(Locale.getDefault());

                ArrayList<String> unfilteredValues = originalItems;
                int totalCount = unfilteredValues.size();

                ArrayList<String> newValues = new ArrayList<>(totalCount);

                for (int index = 0; index < totalCount; index++)
                {
                    String currentValue = unfilteredValues.get (index);

                    // contains matches anywhere in the string, not only at the start: "tel" also
                    // matches "Airtel".
                    if (currentValue.toLowerCase(Locale.getDefault()).contains(filterString))
                    {
                        newValues.add (currentValue);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list only; originalItems stays untouched for the next pass.
            if (results.values != null) {
                items = (ArrayList<String>) results.values;
            } else {
                items = new ArrayList<>();
            }

            // No matches invalidates the data set instead of reporting a change, so the drop-down
            // is shown as having no valid rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
