/*
 * Shows the stored AEPS transactions in a vertical RecyclerView through ReceiptAdapter; the
 * "page_type" intent extra sets the adapter's mode, and Back leads to NPAEPSReport.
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
import com.nornenix.BeansLib.AepsTransactionBean
import com.nornenix.BeansLib.AppSettings
import com.nornenix.adpter.ReceiptAdapter

class NPAepsrptlist : MainActivity() {

    /**
     * After the default back handling, this opens NPAEPSReport with the
     * pull_in_left/push_out_right transition.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        val reportIntent = Intent(this, NPAEPSReport::class.java)
        startActivity(reportIntent)
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_npwalletrptlist)

        var actionBg: Drawable
        // Set color for the action bar
        val color: String = AppSettings.getThemeColor()
        // The theme color string must be one that Color.parseColor accepts, or it throws.
        actionBg = ColorDrawable(Color.parseColor(color))
        getSupportActionBar()!!.setBackgroundDrawable(actionBg)
        val recyclerView = findViewById<RecyclerView>(IdRes.list_walletReport)
        // Both branches read the same list from AppSettings.getAepsTransactions(); only the mode
        // string differs. A missing extra gives null, Kotlin's nullable equals returns false, and
        // the mode becomes "aeps". The match is case-sensitive, so "MATM" also gives "aeps".
        val adapter: ReceiptAdapter = if (intent.getStringExtra("page_type").equals("matm")) {
            val recordList: ArrayList<AepsTransactionBean> = AppSettings.getAepsTransactions()
            ReceiptAdapter(recordList, this, "matm")
        } else {
            val recordList: ArrayList<AepsTransactionBean> = AppSettings.getAepsTransactions()
            ReceiptAdapter(recordList, this, "aeps")
        }
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Set the layoutManager that this RecyclerView will use
        // Adapter class is initialized and list is passed in the param.

        recyclerView.adapter = adapter
    }
}
