package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.BeansLib.BankItem
import com.nornenix.R

/** Spinner of the agent's settlement banks; rows show the bank name. */
class BankSpinnerAdapter(context: Context, layout: Int, items: ArrayList<BankItem>) :
    ArrayAdapter<BankItem>(context, layout, R.id.desc, items)
