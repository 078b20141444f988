package com.nornenix

import android.content.Context
import android.widget.ArrayAdapter

/** Spinner adapter of complaint reasons; each row shows the reason name in the layout's `desc` text. */
class ComplaintDescAdapter(context: Context, layout: Int, items: ArrayList<ComplaintDesc>) :
    ArrayAdapter<ComplaintDesc>(context, layout, R.id.desc, items)
