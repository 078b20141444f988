/*
 * Supplies rows for a list or spinner of StateBean entries, showing each entry's state name in the
 * TextView with id desc. The closed view and the drop-down view both go through bindView, so they
 * look the same.
 */
package com.norvalia.AdapterLib;

import com.norvalia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateBean;

import java.util.ArrayList;

public class DescriptionTextAdapter extends ArrayAdapter<StateBean> {
	
	private ArrayList<StateBean> items;
	private int layoutResId;
	

	
	static class ViewHolder
    {
        TextView descriptionText;
    }

	public DescriptionTextAdapter(Context context, int layoutResourceId,ArrayList<StateBean> items) 
	{
		super(context, layoutResourceId, items);
		
		this.items = items;
		this.layoutResId = layoutResourceId;
	}
	
	/**
	 * Builds a fresh row from layoutResId on each call, creates a ViewHolder for it, and fills its
	 * desc TextView with getStateName of the item at position in the list given to the
	 * constructor.
	 */
	public View bindView(int position, View row, ViewGroup parent)
	{
		View rowView = row;
		ViewHolder holder ;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView= inflater.inflate(layoutResId, parent, false);
		holder=new ViewHolder();
                
		holder.descriptionText=(TextView) rowView.findViewById(R.id.desc);
		  
		 StateBean _desc = items.get(position);
		 
		 holder.descriptionText.setText(_desc.getStateName());
		 
        return rowView;
		
		
		      
	}  
	
	@Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) 
	{
		return bindView(position, convertView, parent);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
	             return bindView(position, convertView, parent);  
	        
	}
	
	
}
