/*
 * Renders OnlineDetailBean rows for the operator transaction report: transaction fields, optional
 * operator id and status message, discounts, a colour-coded status, an operator logo and, for
 * successful transactions only, complaint and receipt icons. The logo is resolved in order: a
 * bundled drawable named from the service type and operator code, then a .jpg under the storage
 * directory's app-name folder, and otherwise a logo download started through BasePage while a
 * placeholder is shown. Click listeners are rebound on every getView, so a recycled row acts on
 * its current item. The context must be an Activity for inflation and for the complaint dialog's
 * fragment manager.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.ComplaintDialog;
import com.crashlytics.android.Crashlytics;
import com.belberia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter class for Operator Transaction Report.
 */
public class OperatorTransactionAdapter extends ArrayAdapter<OnlineDetailBean> {

    ArrayList<OnlineDetailBean> items = null;
    int layoutResource;
    Context context;
    /**
     * imageFile and imagePath are overwritten for each row during getView and only hold the values
     * of the row bound last.
     */
    java.io.File imageFile;
    private java.io.File imageFolder;
    String imagePath;
    /**
     * One BasePage serves all rows for the storage directory, logo downloads and receipt printing.
     */
    private BasePage basePage = new BasePage();

    public OperatorTransactionAdapter(Context context, int layoutResource,
                                      ArrayList<OnlineDetailBean> data) {
        super(context, layoutResource, data);
        this.layoutResource = layoutResource;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        OperatorTransactionViewHolder holder;
        // New rows look up all thirteen views once and store them in the tag; recycled rows reuse
        // that holder.
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new OperatorTransactionViewHolder();

            holder.complaintImage = (ImageView) row.findViewById(R.id.cmplnt_image);
            holder.operatorImage = (ImageView) row.findViewById(R.id.opr_image);
            holder.trnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.mobNo = (TextView) row.findViewById(R.id.mobNo);
            holder.trnDate = (TextView) row.findViewById(R.id.trndate);
            holder.trnAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.trnStatus = (TextView) row.findViewById(R.id.trnstatus);
            holder.oprId = (TextView) row.findViewById(R.id.oprid);
            holder.discountR = (TextView) row.findViewById(R.id.disc_R);
            holder.discountP = (TextView) row.findViewById(R.id.disc_P);
            holder.statusMsg = (TextView) row.findViewById(R.id.statusmsg);
            holder.downloadImage = (ImageView) row.findViewById(R.id.downloadrecip);
            holder.oprName = (TextView) row.findViewById(R.id.oprname);
            row.setTag(holder);
        } else {
            holder = (OperatorTransactionViewHolder) row.getTag();
        }

        final OnlineDetailBean sitem = items.get(position);
        holder.trnNo.setText(sitem.getTransactionNo());
        holder.trnDate.setText(sitem.getTransactionDate());
        holder.mobNo.setText(sitem.getMobileNo());
        // An amount of "250" is shown as "Rs : 250".
        holder.trnAmount.setText("Rs : " + sitem.getAmount());

        // Empty operator ids hide the view, and the VISIBLE branch restores it on recycled rows;
        // getOperatorId() must not be null because isEmpty is called on it.
        if (sitem.getOperatorId().isEmpty()) {
            holder.oprId.setVisibility(View.GONE);
        } else {
            holder.oprId.setVisibility(View.VISIBLE);
            holder.oprId.setText(sitem.getOperatorId());
        }

        holder.discountR.setText("Rs : " + sitem.getDiscountAmount());
        // The percent is suffixed directly, so 2.5 is shown as "2.5%".
        holder.discountP.setText(sitem.getDiscountPercent() + "%");

        // Same hide-or-show rule as the operator id, applied to the status message.
        if (sitem.getStatusMessage().isEmpty()) {
            holder.statusMsg.setVisibility(View.GONE);
        } else {
            holder.statusMsg.setVisibility(View.VISIBLE);
            holder.statusMsg.setText(sitem.getStatusMessage());
        }

        holder.oprName.setText(sitem.getOperatorName());

        // The download icon is hidden first and made visible again only for Success.
        holder.downloadImage.setVisibility(View.GONE);
        // Statuses are matched case-insensitively; anything outside the six listed values keeps
        // its text but gets no colour.
        if (sitem.getStatus().equalsIgnoreCase("PENDING")) {
            holder.trnStatus.setTextColor(Color.BLUE);
            holder.trnStatus.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Success")) {
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.trnStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.trnStatus.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Failed")) {
            holder.trnStatus.setTextColor(Color.RED);
            holder.trnStatus.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Hold")) {
            holder.trnStatus.setTextColor(Color.YELLOW);
            holder.trnStatus.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Refunded")) {
            holder.trnStatus.setTextColor(Color.MAGENTA);
            holder.trnStatus.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.trnStatus.setTextColor(Color.CYAN);
            holder.trnStatus.setText(sitem.getStatus());
        } else {
            holder.trnStatus.setText(sitem.getStatus());
        }

        // Builds both a drawable name and a fallback file path from the service type; for type "2"
        // with operator code "5" the name is "d5" and the file is <storage>/<app name>/d5.jpg.
        imageFolder = basePage.getStorageDirectory();
        switch (sitem.getServiceType()) {
            case "1":
                imagePath = "pr" + sitem.getOperatorCode();
                imageFile = new java.io.File(imageFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + imagePath + ".jpg");
                break;
            case "2":
                imagePath = "d" + sitem.getOperatorCode();
                imageFile = new java.io.File(imageFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + imagePath + ".jpg");
                break;
            case "3":
                imagePath = "po" + sitem.getOperatorCode();
                imageFile = new java.io.File(imageFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + imagePath + ".jpg");
                break;
            // Unknown service types name the file by service code instead of operator code and set
            // imagePath to "0".
            default:
                imagePath = "0";
                imageFile = new java.io.File(imageFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + sitem.getServiceCode() + ".jpg");
                break;
        }


        // getIdentifier returns 0 when the package has no drawable of that name, which sends
        // control to the file and download branches below.
        final int imageResource = context.getResources().getIdentifier(imagePath, "drawable", context.getPackageName());

        // A bundled drawable wins over a file on storage, and both are loaded with fit() and the
        // not-available image as placeholder and error image.
        if (imageResource != 0) {
            RequestCreator ct = Picasso.get().load(imageResource);
            ct.fit();
            ct.placeholder(R.drawable.imagenotavailable);
            ct.error(R.drawable.imagenotavailable);
            ct.into(holder.operatorImage);

        } else if (imageFile.exists()) {
            RequestCreator ct = Picasso.get().load(imageFile);
            ct.fit();
            ct.placeholder(R.drawable.imagenotavailable);
            ct.error(R.drawable.imagenotavailable);
            ct.into(holder.operatorImage);
        } else {
            try {

                // This bind shows the not-available image whatever the download does; the download
                // is asked for by service code and imagePath.
                basePage.downloadServiceLogo(context, sitem.getServiceCode(), imagePath, "269");
                RequestCreator ct = Picasso.get().load(R.drawable.imagenotavailable);
                ct.fit();
                ct.placeholder(R.drawable.imagenotavailable);
                ct.error(R.drawable.imagenotavailable);
                ct.into(holder.operatorImage);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // The complaint icon follows the same Success test as the receipt icon above, so only
        // successful transactions offer both.
        if (sitem.getStatus().equalsIgnoreCase("Success")) {
            holder.complaintImage.setVisibility(View.VISIBLE);
        } else {
            holder.complaintImage.setVisibility(View.GONE);
        }

        holder.complaintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // position is final and captured, so the dialog gets the transaction number
                    // and mobile of the row that was tapped.
                    ComplaintDialog dialog = new ComplaintDialog(context, items.get(position).getTransactionNo(), items.get(position).getMobileNo());
                    dialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prints from the bean captured at bind time, passing its number, date, operator,
                // mobile, status and amount.
                basePage.printReceipt(context, sitem.getTransactionNo(), sitem.getTransactionDate(), sitem.getOperatorName(), sitem.getMobileNo(),
                        sitem.getStatus(), sitem.getAmount());
            }
        });
        return row;
    }

    /**
     * Holds the row's thirteen views so recycled rows skip the lookups.
     */
    static class OperatorTransactionViewHolder {
        ImageView operatorImage;
        ImageView complaintImage;
        ImageView downloadImage;
        TextView trnNo;
        TextView mobNo;
        TextView trnDate;
        TextView trnAmount;
        TextView trnStatus;
        TextView oprId;
        TextView discountR;
        TextView discountP;
        TextView statusMsg;
        TextView oprName;
    }
}
