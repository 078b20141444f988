package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

/** Spinner adapter of plain labels shown in the given text view of the row layout. */
class StatusSpinnerAdapter(context: Context, layout: Int, textViewId: Int, items: List<String?>) :
    ArrayAdapter<String?>(context, layout, textViewId, items)
