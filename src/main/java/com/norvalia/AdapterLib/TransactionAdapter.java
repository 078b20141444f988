/*
 * Binds transaction rows with number, date, mobile number, amount, operator id, discount and a
 * status colored by its value. Rows are recycled through a ViewHolder kept in the row tag, and
 * each bind resets the download and complaint icons from the current status. Success rows let the
 * user open a ComplaintDialog or print a receipt through BasePage. The logo name is built from the
 * service type and operator code before the drawable, file or download lookup.
 */
package com.norvalia.AdapterLib;

import com.norvalia.R;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.ComplaintDialog;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds OnlineDetailBean rows and picks the operator logo from a bundled drawable, a file in the
 * app folder, or a placeholder while a download is started.
 */
public class TransactionAdapter extends ArrayAdapter<OnlineDetailBean>
{
	/**
	 * Replaced by the constructor argument, so getView and the click listeners read the caller's
	 * list.
	 */
	private ArrayList<OnlineDetailBean> items = new ArrayList<OnlineDetailBean>();

	private int layoutResId;
	private Context context;
	private BasePage basePage;
	/**
	 * Resolved once in the constructor; the logo files for all rows are looked up under this
	 * directory.
	 */
	private File imageDir;

	static class ViewHolder
    {
		ImageView complaintImage, operationImage, downloadImage;
		TextView transactionNo,mobileNo,transactionDate,transactionAmount,transactionStatus,operatorId,discountR,discountP;
		LinearLayout discountLayout;
	}
	
	public TransactionAdapter(Context context, int layoutResourceId,ArrayList<OnlineDetailBean> items)
	{
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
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
			// Requires an Activity context for the inflater; the same cast is used to get the
			// fragment manager in the complaint click.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder=new ViewHolder();
			holder.complaintImage=(ImageView) row.findViewById(R.id.cmplnt_image);
			holder.operationImage=(ImageView) row.findViewById(R.id.opr_image);
			holder.transactionNo=(TextView) row.findViewById(R.id.trnNo);
			holder.mobileNo=(TextView) row.findViewById(R.id.mobNo);
			holder.transactionDate=(TextView) row.findViewById(R.id.trndate);
			holder.transactionAmount=(TextView) row.findViewById(R.id.trnamount);
			holder.transactionStatus=(TextView) row.findViewById(R.id.trnstatus);
			holder.operatorId=(TextView) row.findViewById(R.id.oprid);
			holder.discountR=(TextView) row.findViewById(R.id.disc_R);
			holder.discountP=(TextView) row.findViewById(R.id.disc_P);
			holder.discountLayout=(LinearLayout) row.findViewById(R.id.disc_layout);
			holder.downloadImage=(ImageView) row.findViewById(R.id.downloadrecip);
			row.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)row.getTag();
		}

        // Discount details are hidden for these deployments
        if (ServiceConfig.getBaseUrl().contains("www.firstclient.example") || ServiceConfig.getBaseUrl().contains("www.secondclient.example") || ServiceConfig.getBaseUrl().contains("www.thirdclient.example") ||ServiceConfig.getBaseUrl().contains("www.fourthclient.example"))
        {
            holder.discountLayout.setVisibility(View.GONE);
        }

		// Declared final so the download listener can read it; because a new listener is set on
		// every bind, a recycled row prints the transaction it is currently showing.
		final OnlineDetailBean transaction = items.get(position);
		
		holder.transactionNo.setText(transaction.getTransactionNo());
		holder.transactionDate.setText(transaction.getTransactionDate());
		holder.mobileNo.setText(transaction.getMobileNo());
		// Amount and discount are shown as "Rs : " plus the value. For example, an amount of 50
		// shows as "Rs : 50", and a discount percent of 2 shows as "2%".
		holder.transactionAmount.setText("Rs : "+transaction.getAmount());
		holder.operatorId.setText(transaction.getOperatorId());
		holder.discountR.setText("Rs : "+transaction.getDiscountAmount());
		holder.discountP.setText(transaction.getDiscountPercent()+"%");
				
		holder.downloadImage.setVisibility(View.GONE);
		// Status matching ignores case, so "success" and "SUCCESS" both take the green branch,
		// while the displayed text keeps the bean's own casing. A null status throws
		// NullPointerException here.
		if(transaction.getStatus().equalsIgnoreCase("PENDING"))
		{
			holder.transactionStatus.setTextColor(Color.BLUE);
			holder.transactionStatus.setText(transaction.getStatus());
		}
		else if(transaction.getStatus().equalsIgnoreCase("Success"))
        {
            // The download icon is hidden above for every row and shown again only here, so a
            // recycled row that once showed Success does not keep it for any other status.
            holder.downloadImage.setVisibility(View.VISIBLE);
			holder.transactionStatus.setTextColor(Color.rgb(0, 100, 0));
			holder.transactionStatus.setText(transaction.getStatus());	
		}
		else if(transaction.getStatus().equalsIgnoreCase("Failed"))
		{
			holder.transactionStatus.setTextColor(Color.RED);
			holder.transactionStatus.setText(transaction.getStatus());	
		}
		else if(transaction.getStatus().equalsIgnoreCase("Hold"))
		{
			holder.transactionStatus.setTextColor(Color.YELLOW);
			holder.transactionStatus.setText(transaction.getStatus());	
		}
		else if(transaction.getStatus().equalsIgnoreCase("Refunded"))
		{
			holder.transactionStatus.setTextColor(Color.MAGENTA);
			holder.transactionStatus.setText(transaction.getStatus());	
		}
		else if(transaction.getStatus().equalsIgnoreCase("Under Queue"))
		{
			holder.transactionStatus.setTextColor(Color.CYAN);
			holder.transactionStatus.setText(transaction.getStatus());	
		}
		else
		{
			holder.transactionStatus.setText(transaction.getStatus());
		}
		
		// The complaint icon follows the same Success test and is set both ways, so a recycled row
		// never carries it over to another status.
		if(transaction.getStatus().equalsIgnoreCase("Success"))
			holder.complaintImage.setVisibility(View.VISIBLE);
		else
			holder.complaintImage.setVisibility(View.GONE);
		
		// A new listener is attached on every bind. It reads items.get(position) when clicked, so
		// the dialog gets the transaction at that index in the list at click time.
		holder.complaintImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				FragmentManager fm = null;
                try
                {
                    fm = ((Activity) context).getFragmentManager();
                    ComplaintDialog complaintFragment = new ComplaintDialog(context, items.get(position).getTransactionNo(), items.get(position).getMobileNo());
                    complaintFragment.show(fm, "dialog");

                }
                catch(Exception ex)
                {
                    // Failures from the cast or from showing the dialog are printed and sent to
                    // Crashlytics instead of crashing.
                    ex.printStackTrace();
					Crashlytics.logException(ex);
				}
			}
		});

        holder.downloadImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                basePage.printReceipt(context, transaction.getTransactionNo(), transaction.getTransactionDate(), transaction.getOperatorName(),
                        transaction.getMobileNo(), transaction.getStatus(), transaction.getAmount());
            }
        });
		
		File image;
		String imageId = "";

		// Image name prefix depends on the service type
		switch (transaction.getServiceType()) {
			case "1":
				imageId = "pr" + transaction.getOperatorCode();
				break;
			case "2":
				imageId = "d" + transaction.getOperatorCode();
				break;
			case "3":
				imageId = "po" + transaction.getOperatorCode();
				break;
			default:
				imageId = "0";
				break;
		}
        // Example: "pr7" maps to <storage dir>/<app name>/pr7.jpg.
        image = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + imageId + ".jpg");
        // getIdentifier returns 0 when no drawable of that name is packaged, which sends the
        // lookup on to the storage file.
        int imgId = this.context.getResources().getIdentifier(imageId,"drawable",this.context.getPackageName());
		// Packaged drawables take priority, so a matching file in storage is not read when one
		// exists.
		if(imgId != 0)
		{
            RequestCreator creator = Picasso.get().load(imgId);
			creator.fit();
			creator.placeholder(R.drawable.imagenotavailable);
			creator.error(R.drawable.imagenotavailable);
			creator.into(holder.operationImage);
		}
		else
		{
			if(image.exists())
			{
				RequestCreator creator = Picasso.get().load(image);
				creator.fit();
				creator.placeholder(R.drawable.imagenotavailable);
				creator.error(R.drawable.imagenotavailable);
				creator.into(holder.operationImage);
			}
			else
			{
                try
                {
                    // The download is requested with the operator logo value and the computed
                    // imageId before the placeholder is loaded; any exception from the request or
                    // the load is printed.
                    basePage.downloadServiceLogo(context, transaction.getOperatorLogo(), imageId, "269");
                    RequestCreator creator = Picasso.get().load(R.drawable.imagenotavailable);
                    creator.fit();
                    creator.placeholder(R.drawable.imagenotavailable);
                    creator.error(R.drawable.imagenotavailable);
                    creator.into(holder.operationImage);
                } catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return row;
	}
}
