package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.BeansLib.BankEntry
import com.nornenix.R

/** Bank dropdown of an AutoCompleteTextView; rows show and filter on the bank name. */
class BankListAdapter(context: Context, layout: Int, items: ArrayList<BankEntry>) :
    ArrayAdapter<BankEntry>(context, layout, R.id.desc, items)
