/*
 * Lists member summaries with firm name, mobile number and member code, and supports text
 * filtering. Rows are served from filteredItems rather than the list passed to the constructor, so
 * getCount and getItem work on the filtered list, which starts empty until a filter has run.
 * getFilter builds a FirmFilter over the full list. An empty query copies every member back, and
 * any other query takes its matches from BaseActivity.searchMembers.
 */
package com.belberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.MemberSummaryBean;
import com.belberia.BaseActivity;
import com.belberia.R;

import java.util.ArrayList;

public class FirmAdapter extends ArrayAdapter<MemberSummaryBean> {
    BaseActivity activity;
    /**
     * The full set of members, used as the source when the filter query is empty.
     */
    private final ArrayList<MemberSummaryBean> allItems;
    /**
     * The rows actually shown; publishResults replaces its contents on each filter run.
     */
    private ArrayList<MemberSummaryBean> filteredItems;
    private Context context;
    private int layoutRes;

    public FirmAdapter(Context context, int layoutRes, ArrayList<MemberSummaryBean> items) {
        super(context, layoutRes, items);
        this.filteredItems = new ArrayList();
        this.context = context;
        this.allItems = items;
        this.layoutRes = layoutRes;
        // This activity instance is used only by the filter's searchMembers call.
        this.activity = new BaseActivity();
    }

    public MemberSummaryBean getItem(int position) {
        return this.filteredItems.get(position);
    }

    public int getCount() {
        return this.filteredItems.size();
    }

    public Filter getFilter() {
        // Each call creates a new filter whose matched list starts as a copy of all members.
        return new FirmFilter(this, this.allItems);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and whatever convertView holds at that point is
        // still returned.
        try {
            FirmHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false);
                holder = new FirmHolder();
                holder.firmText = (TextView) convertView.findViewById(R.id.a_firm);
                holder.mobileText = (TextView) convertView.findViewById(R.id.a_mobno);
                holder.codeText = (TextView) convertView.findViewById(R.id.a_mcode);
                convertView.setTag(holder);
            } else {
                holder = (FirmHolder) convertView.getTag();
            }

            MemberSummaryBean firm = this.filteredItems.get(position);
            if (firm != null) {
                holder.firmText.setText(firm.getFirmName());
                holder.mobileText.setText(firm.getMobileNo());
                holder.codeText.setText(firm.getMemberCode());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    class FirmFilter extends Filter {
        FirmAdapter adapter;
        ArrayList<MemberSummaryBean> sourceItems;
        ArrayList<MemberSummaryBean> matchedItems;

        public FirmFilter(FirmAdapter adapter, ArrayList<MemberSummaryBean> items) {
            this.adapter = adapter;
            this.sourceItems = items;
            this.matchedItems = new ArrayList(items);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs performFiltering on a worker thread; matchedItems is cleared before it
            // is refilled. For a non-empty query the field is replaced by the list searchMembers
            // returns, so the cleared copy is dropped.
            this.matchedItems.clear();
            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0)
                this.matchedItems.addAll(this.sourceItems);
            else
                this.matchedItems = activity.searchMembers(context, constraint.toString());

            filterResults.values = this.matchedItems;
            filterResults.count = this.matchedItems.size();
            return filterResults;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs publishResults on the UI thread; the shown list is cleared first and
            // then filled with the matches, so a query matching two members leaves exactly two
            // rows.
            adapter.filteredItems.clear();
            if (results != null && results.count > 0) {
                adapter.filteredItems.addAll((ArrayList) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }

    static class FirmHolder {
        TextView codeText;
        TextView firmText;
        TextView mobileText;

        FirmHolder() {
        }
    }
}
