/*
 * Lists the records returned by AppSettings.getNpcreditcardlist() in a vertical RecyclerView
 * through TransactionReportAdapter, and Back leads to NP_IPCreditcardReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.TransactionRecord
import com.nornenix.adpter.TransactionReportAdapter

class NPCreditReportList : MainActivity() {

    /**
     * After the default back handling, this opens NP_IPCreditcardReport with the
     * pull_in_left/push_out_right transition.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        val reportIntent = Intent(this, NP_IPCreditcardReport::class.java)
        startActivity(reportIntent)
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_ipcreditrptlist_layout)

        var actionBg: Drawable

        // Set color for the action bar
        val color: String = AppSettings.getThemeColor()
        // The theme color string must be one that Color.parseColor accepts, or it throws.
        actionBg = ColorDrawable(Color.parseColor(color))
        getSupportActionBar()!!.setBackgroundDrawable(actionBg)
        val recyclerView = findViewById<RecyclerView>(IdRes.list_creditReport)

        // The list is read once, in onCreate, and handed to the adapter together with this
        // activity.
        val recordList: ArrayList<TransactionRecord> = AppSettings.getNpcreditcardlist()
        val adapter = TransactionReportAdapter(this, recordList)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Set the layoutManager that this RecyclerView will use
        // Adapter class is initialized and list is passed in the param.
        recyclerView.adapter = adapter

    }
}
