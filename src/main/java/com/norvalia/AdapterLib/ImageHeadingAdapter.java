/*
 * Lists services by name, with a logo read from the app's storage directory. Each row's logo is
 * looked up as a .jpg named by its service id under a folder named after the app. When that file
 * exists Picasso loads it. Otherwise the image-not-available drawable is shown and a logo download
 * is requested through BasePage. Rows are recycled through a ViewHolder kept in the row tag.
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

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ImageHeadingAdapter extends ArrayAdapter<OperatorBean>
{


	Context context; 
	int layoutResId;
    /**
     * Shared across getView calls and reassigned on each bind; it only holds the path checked for
     * the current row.
     */
    File imageFile;
	BasePage basePage;
	File imageDir;

    static class ViewHolder
    {
        ImageView image;
        TextView heading;

	}

	ArrayList<OperatorBean> items = null;  
	
	public ImageHeadingAdapter(Context context, int layoutResourceId, ArrayList<OperatorBean> items) 
	{
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;  
		this.items =items;
    	// The storage directory is resolved once here and reused for every row.
    	basePage=new BasePage();
    	imageDir = basePage.getStorageDirectory();
    }
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		ViewHolder holder ;
		if (row == null) 
		{
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder=new ViewHolder();		

            holder.image = (ImageView) row.findViewById (R.id.img);
            holder.heading = (TextView) row.findViewById (R.id.heading);
			row.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) row.getTag();			
		}  
		
		OperatorBean item = items.get(position);
        holder.heading.setText(item.getServiceName());
		// Example: service id 12 gives <storage dir>/<app name>/12.jpg.
		imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + item.getServiceId() + ".jpg");
        if(imageFile.exists())
        {
            RequestCreator creator = Picasso.get().load(imageFile);
            creator.fit();
            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
			creator.into(holder.image);
		}
		else
		{
			try{
                RequestCreator creator = Picasso.get().load(R.drawable.imagenotavailable);
				creator.fit();
				creator.placeholder(R.drawable.imagenotavailable);
				creator.error(R.drawable.imagenotavailable);
				creator.into(holder.image);
                // A download is requested on each bind of a row whose file is still missing, so
                // binding that row again requests it again; any exception here is printed and the
                // row is still returned.
                basePage.downloadServiceLogo(context, item.getServiceId(), "0", "959");
            }
			catch(Exception exception)
			{
				exception.printStackTrace();
			}

		}

		
		return row;
	} 
	
		
}
