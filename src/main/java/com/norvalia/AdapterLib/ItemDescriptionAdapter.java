/*
 * Supplies rows showing each OperatorBean's service name in the desc TextView, for both the closed
 * and the drop-down view of a list or spinner. getItem reads from the list kept by this adapter.
 */
package com.norvalia.AdapterLib;

import com.norvalia.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorBean;

import java.util.ArrayList;

public class ItemDescriptionAdapter extends ArrayAdapter<OperatorBean> {

private Activity activity;
ArrayList<OperatorBean> items = null;  
int layoutResId;
	
	
	static class ViewHolder
    {
        
        TextView descriptionText;
       
		
	}

	public ItemDescriptionAdapter(Activity act, int textViewResourceId,ArrayList<OperatorBean> objects) 
	{
	   super(act, textViewResourceId, objects);
	   activity = act;
	   this.items = objects;
	   this.layoutResId = textViewResourceId;
	}
	
	public View bindView(int position, View row, ViewGroup parent)
	{
		View rowView = row;
		ViewHolder holder ;
		// Inflates through the Activity given to the constructor, building a new row and holder on
		// each call.
		LayoutInflater inflater = activity.getLayoutInflater();
		rowView = inflater.inflate(layoutResId, parent, false);
		holder=new ViewHolder();
                
		holder.descriptionText=(TextView) rowView.findViewById(R.id.desc);
		  
		 OperatorBean operator = items.get(position); 
		 
		 holder.descriptionText.setText(operator.getServiceName());
		 
                  
       return rowView;
		
		
		      
	} 
	/**
	 * Returns the element at position from items; an index outside the list throws
	 * IndexOutOfBoundsException from ArrayList.get.
	 */
	@Override
    public OperatorBean getItem(int position)
	{
        return items.get(position);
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
