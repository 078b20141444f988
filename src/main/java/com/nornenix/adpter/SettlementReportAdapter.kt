/*
 * Fills one settlement row per ReportItem, copying ten text fields into the views of the
 * settelmentrpt_npcustom_row layout. There is no formatting, image loading or click handling. The
 * view holder finds each view once, and onBindViewHolder only assigns text, so the number of rows
 * always matches the list size.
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

class SettlementReportAdapter(context: Context, private val itemList: ArrayList<ReportItem>, positionid: Int) :
    RecyclerView.Adapter<SettlementReportAdapter.SettlementReportViewHolder>() {
    /**
     * Values are assigned as they are. If a field is null, its view shows empty text.
     */
    override fun onBindViewHolder(holder: SettlementReportViewHolder, position: Int) {
        val currentReport = itemList[position]

        holder.amount.text = currentReport.amount
        // The field names differ from the view names: settId shows transactionId, refNo shows
        // bankRefNo and trnMode shows transferMode.
        holder.settId.text = currentReport.transactionId
        holder.date.text = currentReport.date
        holder.accountNo.text = currentReport.accountNo
        holder.status.text = currentReport.status
        holder.refNo.text = currentReport.bankRefNo
        holder.trnMode.text = currentReport.transferMode
        holder.ifsc.text = currentReport.ifsc
        holder.charge.text = currentReport.charge
        holder.message.text = currentReport.message
    }

    /**
     * Every id must exist in the inflated layout. A missing one makes findViewById return null,
     * which fails the non-null TextView property when the holder is built.
     */
    class SettlementReportViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val settId: TextView = itemView.findViewById(IdRes.txt_npsettid)
        val date: TextView = itemView.findViewById(IdRes.o_date)
        val amount: TextView = itemView.findViewById(IdRes.o_amount)
        val accountNo: TextView = itemView.findViewById(IdRes.txt_npacno)
        val status: TextView =itemView.findViewById(IdRes.tstatus)
       val refNo: TextView = itemView.findViewById(IdRes.txt_npbrefno)
       val charge: TextView = itemView.findViewById(IdRes.txt_npcharge)
       val trnMode: TextView = itemView.findViewById(IdRes.txt_nptrnmode)
       val ifsc: TextView = itemView.findViewById(IdRes.txt_npifsce)
       val message: TextView = itemView.findViewById(IdRes.tstmsg)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):SettlementReportViewHolder{
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.settelmentrpt_npcustom_row, parent, false)
        return SettlementReportViewHolder(itemView)
    }
    override fun getItemCount() = itemList.size
}
