/*
 * Fills credit-card transaction rows from TransactionRecord objects. Each record field goes into
 * its own TextView, the amount gets a currency prefix, and the status text is coloured by a
 * case-insensitive match against a fixed set of status words. The view holder finds every TextView
 * once, when the row is created, and onBindViewHolder reaches them through its getters on every
 * bind.
 */
package com.nornenix.adpter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.TransactionRecord
import com.nornenix.R
import java.util.ArrayList

class TransactionReportAdapter(
    context: Context,
    private val reportList: ArrayList<TransactionRecord>
) : RecyclerView.Adapter<TransactionReportAdapter.TransactionViewHolder>() {
    /**
     * Each bind copies the record's fields into the holder's views; an amount string "250" is
     * shown as "Rs : 250".
     */
    override fun onBindViewHolder(holder: TransactionViewHolder, index: Int) {
        val transactionObj = reportList[index]
        (holder.getTrnId() as TextView).text = transactionObj!!.trnId
        (holder.getTrnDate() as TextView).text = transactionObj!!.trnDate
        (holder.getMobileNo() as TextView).text = transactionObj!!.mobileNo
        (holder.getCardNo() as TextView).text = transactionObj!!.cardNo
        (holder.getCardType() as TextView).text = transactionObj!!.cardType
        (holder.getAmount() as TextView).text = "Rs : ${transactionObj!!.amount}"
        (holder.getBankRefNo() as TextView).text = transactionObj!!.bankRefNo
        (holder.getBankName() as TextView).text = transactionObj!!.bankName
        (holder.getStatus() as TextView).text = transactionObj!!.status
        (holder.getStatusMsg() as TextView).text = transactionObj!!.statusMsg

        // The first matching status sets the colour, and equals with ignoreCase true means
        // "success" or "Success" both match SUCCESS. For any other status no colour is set here.
        when {
            // parseColor reads an eight-digit hex string as alpha, red, green and blue in that
            // order.
            transactionObj!!.status.equals("PENDING", true) -> holder.getStatus()!!
                .setTextColor(Color.parseColor("#ff96ff00"))

            // Green channel 0x64, which is 100 out of 255, with red and blue at zero.
            transactionObj!!.status.equals("SUCCESS", true) -> holder.getStatus()!!
                    .setTextColor(Color.rgb(0, 0x64, 0))

            transactionObj!!.status.equals("FAILED", true) -> holder.getStatus()!!
                .setTextColor(Color.RED)

            // Hold, Refunded and Under Queue are compared the same way, so how they are cased here
            // does not affect matching.
            transactionObj!!.status.equals("Hold", true) -> holder.getStatus()!!
                .setTextColor(Color.parseColor("#a020f0"))

            transactionObj!!.status.equals("Refunded", true) -> holder.getStatus()!!
                .setTextColor(Color.parseColor("#F880A9"))

            transactionObj!!.status.equals("Under Queue", true) -> {
                holder.getStatus()!!
                    .setTextColor(Color.BLUE)

                holder.getStatus()!!
                    .setTextColor(Color.CYAN)

            }


        }


    }

    override fun getItemCount(): Int {
        return reportList.size;
    }


    /**
     * Every row uses the npip_credicard_report layout, whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val itemview = LayoutInflater.from(parent.context)
            .inflate(R.layout.npip_credicard_report, parent, false)
        return TransactionViewHolder(itemview)
    }


    /**
     * Holds the row's ten display TextViews, found once at creation. The adapter casts each
     * getter's result to a non-null TextView, so a layout missing one of these IDs fails on the
     * first bind.
     */
    class TransactionViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        private var TrnId: TextView? = null
        private var TrnDate: TextView? = null
        private var MobileNo: TextView? = null
        private var CardNo: TextView? = null
        private var CardType: TextView? = null
        private var Amount: TextView? = null
        private var BankRefNo: TextView? = null
        private var BankName: TextView? = null
        private var Status: TextView? = null
        private var StatusMsg: TextView? = null
        private var rowView: View
        /**
         * Each lookup runs once per created row, not once per bind, which is what lets scrolling
         * reuse rows cheaply.
         */
        init {
            rowView=row
            this.TrnId = rowView.findViewById<TextView>(R.id.tv_trnid)
            this.TrnDate = rowView.findViewById<TextView>(R.id.tv_trndate)
            this.MobileNo = rowView.findViewById<TextView>(R.id.tv_mobileno)
            val cardHolderName = rowView.findViewById<TextView>(R.id.tv_cardholdername)
            this.CardNo = rowView.findViewById<TextView>(R.id.tv_cardno)
            this.CardType = rowView.findViewById<TextView>(R.id.tv_cardtype)
            this.Amount = rowView.findViewById<TextView>(R.id.tv_amount)
            this.BankRefNo = rowView.findViewById<TextView>(R.id.tv_bankrefno)
            this.BankName = rowView.findViewById<TextView>(R.id.tv_bankname)
            this.Status = rowView.findViewById<TextView>(R.id.tv_status)
            this.StatusMsg = rowView.findViewById<TextView>(R.id.tv_statusmsg)
        }

        fun getCardNo(): TextView? {
            return CardNo
        }

        fun getStatus(): TextView? {
            return Status
        }

        fun getTrnDate(): TextView? {
            return TrnDate
        }

        fun getTrnId(): TextView? {
            return TrnId
        }

        fun getAmount(): TextView? {
            return Amount
        }

        fun getBankName(): TextView? {
            return BankName
        }

        fun getBankRefNo(): TextView? {
            return BankRefNo
        }

        fun getCardType(): TextView? {
            return CardType
        }

        fun getMobileNo(): TextView? {
            return MobileNo
        }

        fun getStatusMsg(): TextView? {
            return StatusMsg
        }


    }
}
