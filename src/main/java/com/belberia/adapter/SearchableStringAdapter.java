/*
 * String adapter with case-insensitive substring filtering. originalItems keeps a copy of the full
 * list while displayedItems holds what the view shows; getItem and getCount read displayedItems,
 * so filtering swaps that list without touching the one held by ArrayAdapter. ItemFilter builds
 * the new list in performFiltering on a worker thread, and publishResults swaps it in and notifies
 * on the UI thread.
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

public class SearchableStringAdapter extends ArrayAdapter<String> implements Filterable {
    private ArrayList<String> originalItems;
    private ArrayList<String> displayedItems;
    private ItemFilter filter;

    public SearchableStringAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
        super(context, resource, textViewResourceId, items);
        // displayedItems starts as the caller's list itself, but originalItems is a copy, so items
        // added to the caller's list later are not seen by the filter.
        displayedItems = items;
        originalItems = new ArrayList<String>(items); // keep the original items safely
    }

    @Override
    public String getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused.
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter.getView reads each row's text through getItem, which is overridden, so rows
        // come from displayedItems.
        return super.getView(position, convertView, parent);
    }

    private class ItemFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<String>(displayedItems);
                }
            }

            // Null or empty input restores a fresh copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a substring test in the default locale: "AN" becomes "an" and keeps
                // both "Banana" and "Annual".
                String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                ArrayList<String> allItems = originalItems;
                int count = allItems.size();

                ArrayList<String> newItems = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String item = allItems.get(i);
                    if (item.toLowerCase(Locale.getDefault()).contains(prefixString)) {
                        newItems.add(item);
                    }
                }

                results.values = newItems;
                results.count = newItems.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Null values give an empty list; zero results invalidate the data set rather than
            // just signalling a change.
            if (results.values != null) {
                displayedItems = (ArrayList<String>) results.values;
            } else {
                displayedItems = new ArrayList<String>();
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
