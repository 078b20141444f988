/*
 * Backs an expandable list of top-up requests: each TopupRequestGroup is a header showing amount
 * and firm name, and its TopupRequest entries are child rows with order, payment and discount
 * details plus a top-up button and an optional receipt button. The context, the group list and the
 * last clicked group and child positions are static, so they are shared by all instances and
 * replaced by each two-argument constructor call. A top-up click opens a TopupDetailDialog and a
 * receipt click starts a ReceiptDownloader, and both first record the clicked positions;
 * removeSelectedGroup then removes the group at the recorded position, so it relies on a click
 * having set it for the current list.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ReceiptDownloader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.TopupRequest;
import com.norvalia.BeansLib.TopupRequestGroup;
import com.norvalia.InterfaceLib.FileCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.BaseActivity;
import com.belberia.R;
import com.belberia.TopupDetailDialog;
import com.belberia.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for Topup Request Report
 */
public class TopupRequestAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so every instance reads the context and groups set by the latest two-argument
     * constructor.
     */
    static Context context;
    static ArrayList<TopupRequestGroup> groups;
    /**
     * Overwritten on every child bind and on every button click, so it only describes the most
     * recently bound or clicked child.
     */
    TopupRequest selectedChild;
    /**
     * Set only by the child button listeners and read by removeSelectedGroup.
     */
    static int groupPosition, childPosition;

    /**
     * Sets nothing, so an instance made here works on whatever static context and groups an
     * earlier instance left.
     */
    public TopupRequestAdapter() {
    }

    /**
     * Remove selected element from Adapter
     */
    public void removeSelectedGroup() {
        // Removes by the recorded group position; before any click that position is the default 0,
        // so the first group would be removed.
        groups.remove(groupPosition);
        TopupRequestList.refreshList();
    }

    public TopupRequestAdapter(Context context, ArrayList<TopupRequestGroup> trlGroup) {
        // Assigned through an instance, but this writes the static field shared by all instances.
        this.context = context;
        groups = trlGroup;
        new BaseActivity();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<TopupRequest> chList = groups.get(groupPosition).getRequests();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child for this row is fetched first because the views below are filled from it.
        selectedChild = (TopupRequest) getChild(groupPosition, childPosition);
        View row = convertView;
        if (row == null) {
            // The inflater comes from the parent's context, so no Activity cast is needed to build
            // rows.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.trl_child_item, parent, false);
        }

        // No holder is stored in the tag, so all twelve views are looked up again on every bind,
        // including for recycled rows.
        TopupChildViewHolder holder = new TopupChildViewHolder();

        holder.orderId = (TextView) row.findViewById(R.id.trl_oid);
        holder.childAmount = (TextView) row.findViewById(R.id.trl_amount);
        holder.mcode = (TextView) row.findViewById(R.id.trl_mcode);
        holder.topupAmount = (TextView) row.findViewById(R.id.trl_topup);
        holder.bankValue = (TextView) row.findViewById(R.id.trl_bankValue);
        holder.paymentMode = (TextView) row.findViewById(R.id.trl_pmode);
        holder.discountPercent = (TextView) row.findViewById(R.id.trl_discper);
        holder.discountRs = (TextView) row.findViewById(R.id.trl_discrs);
        holder.childDate = (TextView) row.findViewById(R.id.trl_date);
        holder.topupButton = (Button) row.findViewById(R.id.btntopup);
        holder.wallet = (TextView) row.findViewById(R.id.trl_wallet);
        holder.receiptButton = (Button) row.findViewById(R.id.download_receipt);

        holder.orderId.setText(selectedChild.getOrderId());
        holder.childAmount.setText(selectedChild.getAmount());
        holder.mcode.setText(selectedChild.getMemberCode());
        holder.topupAmount.setText(selectedChild.getTopupAmount());
        holder.bankValue.setText(selectedChild.getBank());
        holder.paymentMode.setText(selectedChild.getPaymentMode());
        // A discount of 2 shows as "2%" and an amount of 40 as "Rs. 40".
        holder.discountPercent.setText(selectedChild.getDiscountPercent() + "%");
        holder.discountRs.setText("Rs. " + selectedChild.getDiscountAmount());
        holder.childDate.setText(selectedChild.getRequestDate());
        holder.wallet.setText(selectedChild.getWallet());

        // A receipt status of 0 hides the receipt button; any other value shows it, and both
        // branches matter on recycled rows.
        if (selectedChild.getReceiptStatus() == 0) {
            holder.receiptButton.setVisibility(View.GONE);
        } else {
            holder.receiptButton.setVisibility(View.VISIBLE);
        }


        holder.topupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reloads the child from its captured positions because selectedChild
                // may by now hold a child bound for a different row.
                TopupRequestAdapter.this.groupPosition = groupPosition;
                TopupRequestAdapter.this.childPosition = childPosition;
                selectedChild = (TopupRequest) getChild(TopupRequestAdapter.this.groupPosition,
                        TopupRequestAdapter.this.childPosition);
                // The dialog needs the Activity's fragment manager, so the context must be an
                // Activity here.
                FragmentManager fm = ((Activity) context).getFragmentManager();
                TopupDetailDialog dialog = new TopupDetailDialog(context, selectedChild.getTopupAmount(),
                        selectedChild.getOrderId(), selectedChild.getTopupDetail());
                dialog.show(fm, "dialog");
            }
        });

        holder.receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TopupRequestAdapter.this.groupPosition = groupPosition;
                    TopupRequestAdapter.this.childPosition = childPosition;
                    selectedChild = (TopupRequest) getChild(TopupRequestAdapter.this.groupPosition,
                            TopupRequestAdapter.this.childPosition);
                    if (BasePage.isNetworkConnected(context)) {
                        new ReceiptDownloader(context, new FileCallback() {
                            @Override
                            public void onFileDownloaded(File file) {
                                // Only a non-"0" status code leads to an alert, compared
                                // case-sensitively; on success nothing is done with the file here.
                                if (!ResponseStatus.getStatusCode().equals("0")) {
                                    BasePage.showAlert(context, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, selectedChild.getOrderId()).requestReceipt("GetTopupRequestReceipt");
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


    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the size of the group's request list; the list must not be null.
        ArrayList<TopupRequest> productList = groups.get(groupPosition).getRequests();
        return productList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds reports false: they change when a group is
        // removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TopupRequestGroup tlOrder = (TopupRequestGroup) getGroup(groupPosition);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.trl_default_item, parent, false);
        }

        // As with children, the group holder is not cached, so both views are looked up on every
        // bind.
        TopupGroupViewHolder groupHolder = new TopupGroupViewHolder();
        groupHolder.groupAmount = (TextView) row.findViewById(R.id.trl_amount);
        groupHolder.firmName = (TextView) row.findViewById(R.id.trl_firm);

        // A group amount of 1500 is shown as "Rs. 1500".
        groupHolder.groupAmount.setText("Rs. " + tlOrder.getAmount());
        groupHolder.firmName.setText(tlOrder.getFirmName());

        return row;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected as list items; their buttons take the clicks.
        return false;
    }

    // Topup Request Group Holder
    static class TopupGroupViewHolder {
        TextView groupAmount;
        TextView firmName;
    }

    // Topup Request Child Holder
    static class TopupChildViewHolder {
        TextView orderId;
        TextView childAmount;
        TextView mcode;
        TextView topupAmount;
        TextView bankValue;
        TextView paymentMode;
        TextView discountPercent;
        TextView discountRs;
        TextView childDate;
        TextView wallet;
        Button topupButton;
        Button receiptButton;
    }
}
