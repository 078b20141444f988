/*
 * Shows each bill as a checkbox labelled with its title and amount, and keeps two parallel records
 * of what is ticked. One is the amount strings, which are reported to the hosting context; the
 * other is the adapter positions, which restore checkbox state when rows are rebound. Every tick
 * or untick updates both records and then sends the full amount list to the context, which must
 * implement CheckedItemsListener.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.BillItem
import com.nornenix.R
import java.util.ArrayList

class BillCheckAdapter(
    private val context: Context,
    private val itemList: ArrayList<BillItem>,
    private val layoutResId: Int
) :
    RecyclerView.Adapter<BillCheckAdapter.CheckViewHolder>() {
    /**
     * Amount strings of ticked rows in tick order; equal amounts appear once for each ticked row.
     */
    private val checkedItems = ArrayList<String>()
    /**
     * Ticked adapter positions, read on every bind so recycled rows show the right state.
     */
    private val checkedPositions = HashSet<Int>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return CheckViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CheckViewHolder, position: Int) {
        val item = itemList[position]
        // For title "Water" and amount "150" the label reads "Water", a line break, then " Rs150".
        holder.getCheckBox().setText("${item!!.title}\n Rs${item!!.amount}")
        // Cleared before setting isChecked so that restoring state on a recycled view does not
        // fire the listener of the row it showed before.
        holder.getCheckBox().setOnCheckedChangeListener(null)
        holder.getCheckBox().isChecked = checkedPositions.contains(position)

        holder.getCheckBox().setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedItems.add(item!!.amount!!)
                checkedPositions.add(position)
                (this.context as CheckedItemsListener).onCheckedItemsChanged(checkedItems)
            } else {
                // remove drops only the first equal string, so when two ticked rows share an
                // amount, unticking one leaves the other's entry in the list.
                checkedItems.remove(item!!.amount)
                checkedPositions.remove(position)
                (this.context as CheckedItemsListener).onCheckedItemsChanged(checkedItems)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    class CheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: AppCompatCheckBox

        init {
            checkBox = itemView.findViewById(R.id.chkamt)
        }

        fun getCheckBox(): AppCompatCheckBox {
            return checkBox
        }
    }
}
