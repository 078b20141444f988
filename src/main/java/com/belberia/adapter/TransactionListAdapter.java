/*
 * Shows stored transactions in a RecyclerView, one card per TransactionBean, each with its
 * details, an operator logo and a confirm button. Each bind maps the service type to a method
 * class, code and service id, loads that service's operators, and picks the logo for the operator
 * whose name matches the transaction. The confirm button gets a ConfirmClickListener that captures
 * the method set during that same bind. The adapter's package-level fields act as shared state:
 * the listeners read and write context, activity, dialogBuilder and dialogHelper, and each bind
 * overwrites serviceClass.
 */
package com.belberia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.belberia.BaseActivity;
import com.belberia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {
    /**
     * Rows are read by position in onBindViewHolder and counted in getItemCount.
     */
    ArrayList<TransactionBean> transactions;
    private BasePage basePage = new BasePage();
    private File imageDir;
    /**
     * Shared across binds; each matching operator rewrites it before the existence check.
     */
    File imageFile;

    /**
     * Written by ConfirmClickListener on each click; the adapter only holds them.
     */
    AlertDialog.Builder dialogBuilder;
    Context context;
    LocalDbHelper dialogHelper;

    /**
     * Replaced on every bind; the confirm dialog's payment calls go to the instance set by the
     * most recent bind.
     */
    BaseActivity activity;
    /**
     * Set per bind from the service type and read by ConfirmClickListener when it is constructed.
     * A type other than Prepaid, Dth or Postpaid keeps the previous row's values, or "" before any
     * match.
     */
    String serviceClass = "";
    String serviceCode = "";
    String serviceId = "";
    String currentImageName;

    public TransactionListAdapter(ArrayList<TransactionBean> transactions, Context context) {
        this.transactions = transactions;
        this.context = context;
    }


    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView serviceTypeView;
        TextView nameView;
        TextView custIdView;
        TextView dateView;
        TextView amountView;
        TextView operatorView;
        TextView smsCodeView;
        TextView idView;
        TextView chargeView;
        TextView totalAmountView;
        ImageView imageView;
        Button confirmButton;

        /**
         * Looks up every view once when the holder is created, so binding only sets values.
         */
        public TransactionViewHolder(View itemView) {
            super(itemView);
            serviceTypeView = (TextView) itemView.findViewById(R.id.tv_servicetype);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            custIdView = (TextView) itemView.findViewById(R.id.tv_custid);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            operatorView = (TextView) itemView.findViewById(R.id.tv_opername);
            smsCodeView = (TextView) itemView.findViewById(R.id.tv_smscode);
            idView = (TextView) itemView.findViewById(R.id.tv_id);
            chargeView = (TextView) itemView.findViewById(R.id.tv_charge);
            totalAmountView = (TextView) itemView.findViewById(R.id.tv_totalamt);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            confirmButton = (Button) itemView.findViewById(R.id.btn_transaction);
        }
    }

    /**
     * attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_trn_list, parent, false);
        TransactionViewHolder viewHolder = new TransactionViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {

        TransactionBean beans = transactions.get(position);
        String getServiceName = beans.getServiceType();


        // The key id is shown here and later stored as the transaction id when payment is
        // confirmed.
        holder.idView.setText(String.valueOf(beans.getKeyId()));
        holder.serviceTypeView.setText(beans.getServiceType());
        holder.nameView.setText(beans.getName());
        holder.custIdView.setText(beans.getCustomerId());
        holder.dateView.setText(beans.getDate());
        holder.amountView.setText(beans.getAmount());
        holder.operatorView.setText(beans.getOperatorName());
        holder.smsCodeView.setText(beans.getSmsCode());
        holder.chargeView.setText(beans.getCharge());
        holder.totalAmountView.setText(beans.getTotalAmount());

        // A fresh BaseActivity is used here only to call loadOperatorServices and becomes the
        // adapter's activity field.
        activity = new BaseActivity();

        // Maps the type: Prepaid gives MobileRecharge/"pr", Dth gives DTHRecharge/"d", Postpaid
        // gives PostPaidBillPay/"po", each with its service id string resource.
        if (getServiceName.equals("Prepaid")) {
            serviceClass = "MobileRecharge";
            serviceCode = "pr";
            serviceId = context.getResources().getString(R.string.prepaidserviceid);
        } else if (getServiceName.equals("Dth")) {
            serviceClass = "DTHRecharge";
            serviceCode = "d";
            serviceId = context.getResources().getString(R.string.dthserviceid);
        } else if (getServiceName.equals("Postpaid")) {
            serviceClass = "PostPaidBillPay";
            serviceCode = "po";
            serviceId = context.getResources().getString(R.string.postpaidserviceid);
        }
        imageDir = basePage.getStorageDirectory();
        // Operators for the mapped service; the empty third argument is passed unchanged.
        ArrayList<OperatorBean> operatorlist = activity.loadOperatorServices(context, serviceId, serviceCode, "");


        // With no operators, or none matching by name, the ImageView is left as the recycled
        // holder had it.
        if (operatorlist.size() > 0) {

            for (int i = 0; i < operatorlist.size(); i++) {

                // Matching is by exact name; the loop does not stop at the first match, so a later
                // match loads over an earlier one.
                if (operatorlist.get(i).getServiceName().equals(beans.getOperatorName())) {

                    String type = operatorlist.get(i).getServiceType();
                    // Operator type picks the prefix: type "2" with operator id 7 gives name "d7"
                    // and file <storage dir>/<app name>/d7.jpg.
                    switch (type) {
                        case "1":
                            currentImageName = "pr" + operatorlist.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + currentImageName + ".jpg");

                            break;
                        case "2":
                            currentImageName = "d" + operatorlist.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + currentImageName + ".jpg");

                            break;
                        case "3":
                            currentImageName = "po" + operatorlist.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + currentImageName + ".jpg");

                            break;

                        default:
                            // Other types use drawable name "0" and a file named by the bare
                            // operator id.
                            currentImageName = "0";
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + operatorlist.get(i).getOperatorId() + ".jpg");

                    }


                    // Returns 0 when no drawable of that name is packaged, moving on to the file
                    // and then the download.
                    int imageResId = context.getResources().getIdentifier(currentImageName, "drawable", context.getPackageName());

                    if (imageResId != 0) {

                        Picasso.get().load(imageResId)
                                .fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.imageView);

                    } else {
                        if (imageFile.exists()) {

                            Picasso.get().load(imageFile)
                                    .fit()
                                    .placeholder(R.drawable.imagenotavailable)
                                    .error(R.drawable.imagenotavailable)
                                    .into(holder.imageView);
                        } else {
                            try {
                                // The download is requested before the placeholder is drawn; an
                                // exception from either is printed and the bind continues.
                                basePage.downloadServiceLogo(context, String.valueOf(operatorlist.get(i).getOperatorId()), currentImageName, "269");

                                Picasso.get().load(R.drawable.imagenotavailable)
                                        .fit()
                                        .placeholder(R.drawable.imagenotavailable)
                                        .error(R.drawable.imagenotavailable)
                                        .into(holder.imageView);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Must come after the service mapping above, because the listener copies serviceClass at
        // construction.
        holder.confirmButton.setOnClickListener(new ConfirmClickListener(this, beans));
    }

    @Override
    public int getItemCount() {
        // Counts the list as given; the adapter has no method to add or remove rows.
        return transactions.size();
    }
}
