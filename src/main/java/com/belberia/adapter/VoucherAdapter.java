/*
 * Shows voucher entries with number, firm, date, reference, amount and remarks, and wires each
 * row's cancel icon to a delete flow. A tap goes to DeleteClickListener, which asks for
 * confirmation, then to ConfirmDeleteListener, which sends the delete request, then to
 * DeleteResponseHandler, which removes the row on success. Those classes read and write this
 * adapter's package-private fields items, context and dialogBuilder directly.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.VoucherItem;
import com.belberia.R;

import java.util.ArrayList;

public class VoucherAdapter extends ArrayAdapter<VoucherItem> {

    /**
     * The constructor points items at the same list object passed to the superclass;
     * DeleteResponseHandler removes from it by index and then calls notifyDataSetChanged.
     */
    ArrayList<VoucherItem> items = new ArrayList();
    Context context;
    int layoutRes;
    AlertDialog.Builder dialogBuilder;
    VoucherItem selectedItem;
    /**
     * The holder is kept in a field that each getView call overwrites, so it only refers to the
     * row currently being bound.
     */
    VoucherHolder holder = null;

    public VoucherAdapter(Context context, int layoutRes, ArrayList<VoucherItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.context = context;
        this.items = items;
    }

    static class VoucherHolder {// Define class for holding the objects
        TextView firmNameText;
        TextView dateText;
        ImageView cancelIcon;
        TextView refNoText;
        TextView voucherNoText;
        TextView remarksText;
        TextView amountText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
            // Initialize objects
            holder = new VoucherHolder();
            holder.voucherNoText = (TextView) convertView.findViewById(R.id.voucherNo);
            holder.firmNameText = (TextView) convertView.findViewById(R.id.firmname);
            holder.dateText = (TextView) convertView.findViewById(R.id.vdate);
            holder.refNoText = (TextView) convertView.findViewById(R.id.refNo);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.remarksText = (TextView) convertView.findViewById(R.id.remarks);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.cancel_voucher);
            convertView.setTag(holder);// save the object
        } else {
            holder = (VoucherHolder) convertView.getTag();
        }
        // selectedItem likewise only holds the last row bound, not a row the user picked.
        this.selectedItem = items.get(position);
        holder.voucherNoText.setText(this.selectedItem.getVoucherNo());
        holder.firmNameText.setText(this.selectedItem.getFirmName());
        holder.dateText.setText(this.selectedItem.getVoucherDate());
        holder.refNoText.setText(this.selectedItem.getRefNo());
        holder.amountText.setText(this.selectedItem.getAmount());
        holder.remarksText.setText(this.selectedItem.getRemarks());
        // A new listener is attached on every bind, so a recycled view's icon always carries the
        // position of the row it now shows.
        holder.cancelIcon.setOnClickListener(new DeleteClickListener(this,position));

        return convertView;
    }
}
