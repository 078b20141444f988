package com.norvalia.CustomSpinners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

// A Spinner filled from a string array with a hint entry (e.g. "--- Select Remark ---") shown first.
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shows the hint as the first, selected entry followed by the items.
    public void setItems(String[] items, String hint) {
        // One extra slot holds the hint at index 0, so item i lands at i + 1. For example, 3 items
        // give 4 entries. A null items array throws here.
        String[] entries = new String[items.length + 1];
        entries[0] = hint;
        System.arraycopy(items, 0, entries, 1, items.length);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // Selects the hint, so position 0 means nothing has been picked; real items start at 1.
        setSelection(0);
    }
}
