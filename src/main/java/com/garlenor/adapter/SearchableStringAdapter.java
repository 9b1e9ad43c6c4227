/*
 * Presents a list of strings whose visible subset can be narrowed by a case-insensitive substring
 * filter. The adapter keeps two lists: originalItems, a copy of every value taken at construction,
 * and items, the list currently shown. getItem and getCount read items. StringFilter matches
 * against originalItems on the filter's worker thread, then swaps items in publishResults, after
 * which the adapter notifies its views.
 */
package com.garlenor.adapter;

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
    private ArrayList<String> items;
    private StringFilter filter;

    public SearchableStringAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> values) {
        super(context, resource, textViewResourceId, values);

        items = values;
        // The copy lets filtering always start from the full set, even after items has been
        // replaced by a narrower list.
        originalItems = new ArrayList<String>(values);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily once and reused on later calls.
        if (filter == null) {
            filter = new StringFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    private class StringFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<String>(items);
                }
            }

            // A null or empty query restores a copy of every original value.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased with the default locale, so a query "ph" keeps "Alpha"
                // and "PHONE" but drops "Beta".
                String query = constraint.toString().toLowerCase(Locale.getDefault());

                int count = originalItems.size();
                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String item = originalItems.get(i);

                    if (item.toLowerCase(Locale.getDefault()).contains(query)) {
                        newValues.add(item);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                items = (ArrayList<String>) results.values;

            } else {
                items = new ArrayList<String>();
            }

            // A non-empty result refreshes the views; an empty one marks the data invalid instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
