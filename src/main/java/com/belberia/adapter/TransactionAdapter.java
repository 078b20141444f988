/*
 * Binds LedgerItem entries to ledger rows of a caller-given layout: particulars, transaction date,
 * credit, debit and balance. A view holder cached as the row's tag lets recycled rows skip
 * findViewById.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerItem;
import com.belberia.R;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<LedgerItem> {

    ArrayList<LedgerItem> items = new ArrayList<>();
    Context context;
    int layoutResId;

    /**
     * textViewResourceId is the full row layout, and the context must be an Activity because
     * getView casts it to get its LayoutInflater.
     */
    public TransactionAdapter(Context getContext, int textViewResourceId, ArrayList<LedgerItem> reportList) {
        super(getContext, textViewResourceId, reportList);
        this.context = getContext;
        this.layoutResId = textViewResourceId;
        // Same list as super's, so indices in getView line up with getCount().
        this.items = reportList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = null;
        TransactionViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResId, parent, false);
            holder = new TransactionViewHolder();
            holder.particulars = row.findViewById(R.id.particulars);
            holder.date = row.findViewById(R.id.trndate);
            holder.credit = row.findViewById(R.id.credit);
            holder.debit = row.findViewById(R.id.debit);
            holder.balance = row.findViewById(R.id.bal);
            // Stored so the else branch can reuse the holder when this row comes back as
            // convertView.
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (TransactionViewHolder) row.getTag();
        }
        // All five views are set on every bind, so recycled rows carry nothing from a previous
        // item.
        LedgerItem transactionBean = items.get(position);
        holder.particulars.setText(transactionBean.getParticulars());
        holder.date.setText(transactionBean.getTransactionDate());
        holder.credit.setText(transactionBean.getCredit());
        holder.debit.setText(transactionBean.getDebit());
        holder.balance.setText(transactionBean.getBalance());
        return row;
    }

    static class TransactionViewHolder {
        TextView particulars;
        TextView date;
        TextView credit;
        TextView debit;
        TextView balance;

    }
}
