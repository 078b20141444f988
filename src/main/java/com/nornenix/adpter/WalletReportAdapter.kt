/*
 * Fills one wallet row per ReportItem, showing amount, transaction id, date, account number,
 * status and bank reference as plain text. It uses walletrpt_npcustom_row and has no click
 * handling.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.BeansLib.ReportItem

class WalletReportAdapter(context: Context, private val itemList: ArrayList<ReportItem>, positionid: Int) :
    RecyclerView.Adapter<WalletReportAdapter.WalletReportViewHolder>() {
    override fun onBindViewHolder(holder: WalletReportViewHolder, position: Int) {
        val currentReport = itemList[position]

        // Each value goes through toString(), so a null field shows the literal text "null"
        // instead of empty text.
        holder.amount.text = currentReport.amount.toString()
        holder.tranId.text = currentReport.transactionId.toString()
        holder.date.text = currentReport.date.toString()
        // The view named mobileNo shows the item's accountNo.
        holder.mobileNo.text = currentReport.accountNo.toString()
        holder.status.text = currentReport.status.toString()
        holder.bankRef.text = currentReport.bankRefNo.toString()
    }

    /**
     * Each id must exist in walletrpt_npcustom_row. Otherwise the non-null TextView property fails
     * when the holder is created.
     */
    class WalletReportViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val tranId: TextView = itemView.findViewById(IdRes.tranid)
        val date: TextView = itemView.findViewById(IdRes.o_date)
        val amount: TextView = itemView.findViewById(IdRes.o_amount)
        val mobileNo: TextView = itemView.findViewById(IdRes.tmobno)
        val status: TextView =itemView.findViewById(IdRes.tstatus)
        val bankRef: TextView = itemView.findViewById(IdRes.tbrefno)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):WalletReportViewHolder{
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.walletrpt_npcustom_row, parent, false)
        return WalletReportViewHolder(itemView)
    }
    override fun getItemCount() = itemList.size
}
