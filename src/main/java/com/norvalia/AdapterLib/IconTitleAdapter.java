/*
 * Shows drawer entries as rows with an icon and a title. getView reuses recycled rows through a
 * ViewHolder stored as the row tag and sets the title text. It then hands the icon resource id to
 * Picasso, which fits the image to the ImageView and falls back to the image-not-available
 * drawable on error.
 */
package com.norvalia.AdapterLib;

import com.norvalia.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.DrawerItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class IconTitleAdapter extends ArrayAdapter<DrawerItem> {

	Context context; 
	int layoutResId;
	
	static class ViewHolder
    {
        ImageView icon;
        TextView title;
		

	}

	ArrayList<DrawerItem> items = null;    	 
	public IconTitleAdapter(Context context, int layoutResourceId,ArrayList<DrawerItem> items) 
	{
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;  
		this.items =items;
    }


    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		ViewHolder holder ;
		if (row == null) 
		{
			// The context is cast to Activity to reach its inflater, so this adapter must be built
			// with an Activity context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder=new ViewHolder();		

			holder.icon = (ImageView) row.findViewById (R.id.icon);
            holder.title = (TextView) row.findViewById(R.id.title);
			row.setTag(holder);
		}
		else
		{
			// A recycled row already carries the holder set when it was first inflated, so the
			// lookups by id are skipped.
			holder = (ViewHolder) row.getTag();			
		}  
		
		DrawerItem item = items.get(position);
		notifyDataSetChanged();
        holder.title.setText(item.getTitle());
        RequestCreator creator = Picasso.get().load(item.getIconResId());
		creator.fit();

		creator.error(R.drawable.imagenotavailable);

		creator.into(holder.icon);

		return row;
	} 
		
}
