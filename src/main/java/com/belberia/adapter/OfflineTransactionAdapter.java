/*
 * Shows one row per ReportBean with transaction, customer and bill fields, a colour-coded status
 * and an optional receipt button. getView inflates the layout once per recycled row, caches ten
 * views in an OfflineTransactionViewHolder kept as the row tag, then rebinds every field from the
 * bean at that position. A tap on the receipt button checks connectivity, starts a
 * ReceiptDownloader for that transaction's id and, in its callback, reads the shared
 * ResponseStatus to either open the downloaded file through a BaseActivity or show an error alert.
 * The context must be an Activity for both inflation and the alerts.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ReceiptDownloader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ReportBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.FileCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.BaseActivity;
import com.belberia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for Offline Transaction report.
 */
public class OfflineTransactionAdapter extends ArrayAdapter<ReportBean> {

    int layoutResource;
    Context context;
    ArrayList<ReportBean> transactions;
    /**
     * Only used to open a downloaded receipt file from the download callback.
     */
    BaseActivity baseActivity;

    public OfflineTransactionAdapter(Context context, int layoutResource, ArrayList<ReportBean> transactions) {
        super(context, layoutResource, transactions);
        this.layoutResource = layoutResource;
        this.context = context;
        this.transactions = transactions;
        baseActivity = new BaseActivity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        OfflineTransactionViewHolder holder;
        // A fresh row has every child view looked up once; a recycled row takes the holder saved
        // in its tag.
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new OfflineTransactionViewHolder();

            holder.trnId = (TextView) row.findViewById(R.id.trn_id);
            holder.mobileNo = (TextView) row.findViewById(R.id.cust_mobileno);
            holder.trnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.amount = (TextView) row.findViewById(R.id.amount);
            holder.status = (TextView) row.findViewById(R.id.status);
            holder.serviceName = (TextView) row.findViewById(R.id.service_name);
            holder.billNo = (TextView) row.findViewById(R.id.bill_no);
            holder.custNo = (TextView) row.findViewById(R.id.cust_no);
            holder.custName = (TextView) row.findViewById(R.id.cust_name);
            holder.downloadButton = (Button) row.findViewById(R.id.download_receipt);
            row.setTag(holder);
        } else {
            holder = (OfflineTransactionViewHolder) row.getTag();
        }

        final ReportBean sitem = transactions.get(position);
        holder.trnId.setText(sitem.getTransactionId());
        holder.trnDate.setText(sitem.getTransactionDate());
        holder.mobileNo.setText(sitem.getCustomerMobile());
        holder.amount.setText(sitem.getAmount());
        holder.serviceName.setText(sitem.getServiceName());
        // The customer-number view is filled from the mobile number, the same value as the mobile
        // view above.
        holder.custNo.setText(sitem.getCustomerMobile());
        holder.custName.setText(sitem.getCustomerName());
        holder.billNo.setText(sitem.getBillNo());

        // A receipt status of 0 hides the button and any other value shows it; both branches are
        // needed because a recycled row keeps the visibility left by its previous item.
        if (sitem.getReceiptStatus() == 0) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        // The status is matched case-insensitively, so "success" and "SUCCESS" both get the dark
        // green rgb(0, 100, 0); a status outside the six listed values gets its text set but no
        // colour. getStatus() must not return null, since equalsIgnoreCase is called on it.
        if (sitem.getStatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Success")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.status.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Hold")) {
            holder.status.setTextColor(Color.YELLOW);
            holder.status.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
            holder.status.setText(sitem.getStatus());
        } else if (sitem.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(sitem.getStatus());
        } else {
            holder.status.setText(sitem.getStatus());
        }

        // The listener is replaced on every bind and captures this row's bean, so a recycled
        // button downloads the receipt of the item now shown rather than the one it showed before.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a connection no request is made and only the string-resource alert
                    // appears.
                    if (BasePage.isNetworkConnected(context)) {
                        new ReceiptDownloader(context, new FileCallback() {

                            @Override
                            public void onFileDownloaded(File file) {
                                // Success is judged by the shared ResponseStatus code "0",
                                // compared case-insensitively; a success with a null file still
                                // ends in the not-saved alert, and any other code shows the
                                // server's status message.
                                if (ResponseStatus.getStatusCode().equalsIgnoreCase("0")) {
                                    if (file != null) {
                                        baseActivity.openFile(file, context);
                                    } else {
                                        BasePage.showAlert(context, "File Not Save Successfully", R.drawable.error);
                                    }
                                } else {
                                    BasePage.showAlert(context, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, sitem.getTransactionId()).requestReceipt("GetOfflineTransactionReceipt");
                    } else {
                        BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        return row;
    }

    /**
     * Caches the row's views so getView does not repeat the findViewById lookups for recycled
     * rows.
     */
    static class OfflineTransactionViewHolder {
        TextView trnId;
        TextView mobileNo;
        TextView trnDate;
        TextView amount;
        TextView status;
        TextView serviceName;
        Button downloadButton;
        TextView billNo;
        TextView custNo;
        TextView custName;
    }

}
