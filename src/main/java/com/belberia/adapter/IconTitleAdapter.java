/*
 * Shows an array of IndexedText items as rows with a title and an icon, using each item's index as
 * the drawable resource id that Picasso loads. Rows are recycled through a ViewHolder kept in each
 * row's tag. The context must be an Activity because its layout inflater is used.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IconTitleAdapter extends ArrayAdapter<com.belberia.Beans.IndexedText> {
    int resource;
    Context context;
    /**
     * Kept alongside the copy handed to the superclass so getView can index the array directly.
     */
    com.belberia.Beans.IndexedText items[] = null;

    public IconTitleAdapter(Context context, int layoutResourceId, com.belberia.Beans.IndexedText[] items1){
        super(context, layoutResourceId, items1);
        this.resource = layoutResourceId;
        this.context = context;
        this.items = items1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.title = (TextView) view.findViewById(R.id.txtTitle);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        com.belberia.Beans.IndexedText item =  items[position];
        holder.title.setText(item.text);
        // Only a positive index is loaded. fit() waits until the image view is measured and scales
        // the drawable to its bounds, with the same placeholder shown while loading and on error.
        if(item.index > 0)
        {
            RequestCreator ct = Picasso.get().load(item.index);
            ct.fit();
            ct.placeholder(R.drawable.imagenotavailable);
            ct.error(R.drawable.imagenotavailable);
            ct.into(holder.icon);
        }

        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
