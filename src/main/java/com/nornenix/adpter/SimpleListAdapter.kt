/*
 * Lists BankItem names as plain text rows in a RecyclerView, one np_listview_raw row per item,
 * with no click handling.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.BankItem
import com.nornenix.IdRes
import com.nornenix.LayoutRes

class SimpleListAdapter(context: Context, myDataset: ArrayList<BankItem>) :
    RecyclerView.Adapter<SimpleListAdapter.ListViewHolder>() {

    /**
     * Keeps the caller's list reference, so changes to it appear after the caller notifies the
     * adapter.
     */
    private val items = myDataset

    class ListViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val textView: TextView = row.findViewById(IdRes.desc)
    }

    /**
     * Sets only the text, so a recycled row fully shows the item at its new position.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name
    }

    override
    fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ListViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            LayoutRes.np_listview_raw,
            parent,
            false
        )
        return ListViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
