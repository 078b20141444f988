// Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview, not served on Maven Central): an
// AutoCompleteTextView whose popup lists every data string that contains the typed text (any case), with the
// matched part highlighted; items are PopupTextBean (in src). Picking an item fills the field and tells the listener.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AutoCompleteTextView {
    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    private final MatchAdapter adapter = new MatchAdapter();
    private OnPopupItemClickListener popupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        this(context, null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupItemClickListener != null) {
                    popupItemClickListener.onPopupItemClick(adapter.getItem(position).text, position);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        adapter.datas = new ArrayList<>(datas);
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.popupItemClickListener = listener;
    }

    private class MatchAdapter extends BaseAdapter implements Filterable {
        volatile List<String> datas = new ArrayList<>();
        List<PopupTextBean> shown = new ArrayList<>();

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public PopupTextBean getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
            PopupTextBean bean = getItem(position);
            SpannableString text = new SpannableString(bean.text);
            if (bean.start >= 0 && bean.end <= bean.text.length()) {
                text.setSpan(new ForegroundColorSpan(Color.RED), bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(text);
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<PopupTextBean> matches = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (String data : datas) {
                        int start = data.toLowerCase(Locale.ROOT).indexOf(typed);
                        if (start >= 0) {
                            matches.add(new PopupTextBean(data, start, start + typed.length()));
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown = (List<PopupTextBean>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return ((PopupTextBean) resultValue).text;
                }
            };
        }
    }
}
