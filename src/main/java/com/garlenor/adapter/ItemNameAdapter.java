/*
 * Shows each ListItem's name in the desc TextView of the given layout, using one code path for the
 * selected view and the drop-down rows. The constructor keeps the list and the layout id. Both
 * view callbacks call buildView, which inflates a fresh row on each call.
 */
package com.garlenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allmodulelib.model.ListItem;
import com.garlenor.R;

import java.util.ArrayList;

public class ItemNameAdapter extends ArrayAdapter<ListItem> {

    ArrayList<ListItem> items;
    int layoutId;

    public ItemNameAdapter(Context context, int textViewResourceId, ArrayList<ListItem> objects) {
        super(context, textViewResourceId, objects);
        // items and the list held by ArrayAdapter are the same object, so changes made through
        // either one are seen by buildView.
        this.items = objects;
        this.layoutId = textViewResourceId;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is overwritten, so each call returns a newly inflated row.
        convertView = inflater.inflate(layoutId, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.descriptionView = convertView.findViewById(R.id.desc);

        // Get the current item
        ListItem item = items.get(position);

        holder.descriptionView.setText(item.getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }


    static class ViewHolder {
        TextView descriptionView;
    }
}
