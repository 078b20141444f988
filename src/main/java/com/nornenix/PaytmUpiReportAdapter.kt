/*
 * Binds report rows to a RecyclerView, inflating the wallet report row layout and filling six text
 * views from one ReportItem, with accountNo shown in the mobile column. The list is kept by
 * reference, so the owner must notify the adapter after changing it.
 */
package com.nornenix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ReportItem

/** Rows of the Paytm UPI report (row layout shared with the wallet report). */
class PaytmUpiReportAdapter(private val items: ArrayList<ReportItem>, private val context: Context) :
    RecyclerView.Adapter<PaytmUpiReportAdapter.Holder>() {

    /**
     * Finds the six views once per inflated row, so rebinding on scroll skips the layout search.
     */
    class Holder(row: View) : RecyclerView.ViewHolder(row) {
        val id: TextView = row.findViewById(R.id.tranid)
        val date: TextView = row.findViewById(R.id.o_date)
        val amount: TextView = row.findViewById(R.id.o_amount)
        val mobile: TextView = row.findViewById(R.id.tmobno)
        val status: TextView = row.findViewById(R.id.tstatus)
        val bankRef: TextView = row.findViewById(R.id.tbrefno)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.walletrpt_npcustom_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.id.text = item.transactionId
        holder.date.text = item.date
        holder.amount.text = item.amount
        holder.mobile.text = item.accountNo
        holder.status.text = item.status
        holder.bankRef.text = item.bankRefNo
    }

    override fun getItemCount(): Int = items.size
}
