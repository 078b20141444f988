/*
 * Renders OperatorBean rows for a spinner. Position 0 is a prompt row showing the operator label
 * with no icon, and each later row shows the service name plus a logo. The logo is found by name,
 * imageKey followed by the operator id: a packaged drawable of that name comes first, then a .jpg
 * of that name under the storage directory's app-name folder. If neither exists, a placeholder is
 * shown and BasePage.downloadServiceLogo is called with the service id and that name. Both getView
 * and getDropDownView use getCustomView, so the two views look alike.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.belberia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OperatorAdapter extends ArrayAdapter<OperatorBean> {
    /**
     * Kept as an Activity for its layout inflater, resources and package name.
     */
    private Activity activity;

    ArrayList<OperatorBean> items = null;
    int layoutResId;

    private File imageDir;
    private BasePage basePage;
    /**
     * Prefix for both the drawable name and the file name, e.g. "pr" with operator id 12 gives
     * "pr12".
     */
    private String imageKey;

    public OperatorAdapter(Activity context, int layoutResourceId, ArrayList<OperatorBean> items, String imageKey) {
        super(context, layoutResourceId, items);
        this.activity= context;
        this.items = items;
        this.layoutResId = layoutResourceId;
        basePage = new BasePage();
        this.imageKey=imageKey;
        // Read once at construction; every row's image path is built from it.
        imageDir = basePage.getStorageDirectory();

    }

    static class OperatorViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates and fills a new row.
        View operatorRow = this.activity.getLayoutInflater().inflate(layoutResId, parent, false);

        OperatorViewHolder holder = new OperatorViewHolder();
        holder.iconView = operatorRow.findViewById(R.id.spinnerimageIcon);
        holder.nameView = operatorRow.findViewById(R.id.spinnerOperator);
        OperatorBean operator = items.get(position);

        // The first item is treated as the prompt; its own name and logo are not shown.
        if(position==0){
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setText(this.activity.getResources().getString(R.string.lbl_operator));
        }else{
            holder.nameView.setText(operator.getServiceName());
            File imageFile;
            String currentImageName;
            // With imageKey "pr" and operator id 12 this is <storage dir>/<app name>/pr12.jpg.
            imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" +imageKey+operator.getOperatorId() + ".jpg");
            currentImageName=imageKey+operator.getOperatorId();

             // getIdentifier returns 0 when the package has no drawable of that name, which sends
             // the lookup on to the file.
             int imageResId = this.activity.getResources().getIdentifier(currentImageName, "drawable", this.activity.getPackageName());

            if (imageResId != 0) {

                Picasso.get().load(imageResId)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.iconView);

            } else {
                // Checked on every call, so a logo saved later is picked up the next time the row
                // is drawn.
                if (imageFile.exists()) {

                    Picasso.get().load(imageFile)
                            .fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.iconView);
                } else {
                    // Any exception from the placeholder load or the download call is printed and
                    // the row is still returned, showing the placeholder or nothing.
                    try {
                        Picasso.get().load(R.drawable.imagenotavailable)
                                .fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.iconView);
                        
                        basePage.downloadServiceLogo(this.activity, operator.getServiceId(), imageKey+operator.getOperatorId(), "959");
                       
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return operatorRow;
    }
    /**
     * Reads this adapter's list, so callers get the same bean the row was drawn from.
     */
    @Override
    public OperatorBean getItem(int position) {
        return items.get(position);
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
