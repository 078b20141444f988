// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker, not served on Maven Central):
// DatePickerDialog, a platform DialogFragment with two date pickers ("From" and "To"); OK hands both dates back
// through OnDateSetListener (months 0-based, as in Calendar).
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private boolean autoHighlight;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putIntArray("date", new int[]{year, monthOfYear, dayOfMonth});
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** When on, the "To" picker follows the "From" picker whenever the start date changes. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker from = addPicker(layout, "From");
        final DatePicker to = addPicker(layout, "To");
        int[] date = getArguments().getIntArray("date");
        from.init(date[0], date[1], date[2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (autoHighlight) {
                    to.updateDate(y, m, d);
                }
            }
        });
        to.updateDate(date[0], date[1], date[2]);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);
        return new AlertDialog.Builder(getActivity()).setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, from.getYear(), from.getMonth(), from.getDayOfMonth(),
                                    to.getYear(), to.getMonth(), to.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    private DatePicker addPicker(LinearLayout layout, String label) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        title.setPadding(32, 16, 32, 0);
        layout.addView(title);
        DatePicker picker = new DatePicker(getActivity());
        layout.addView(picker);
        return picker;
    }
}
