/*
 * Shows the Paytm UPI report entries held in AppSettings as a vertical RecyclerView list through
 * PaytmUpiReportAdapter.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings

/**
 * Lists the Paytm UPI report entries.
 */
class NPUPIPaytm_rptlist : MainActivity() {

    /**
     * The default back handling runs first, then NPPaytmUPIReport opens with the slide-from-left
     * animation pair.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@NPUPIPaytm_rptlist, NPPaytmUPIReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npupipaytm_rptlist)

        val hexColor = AppSettings.getThemeColor()
        val colorCode = Color.parseColor(hexColor)
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<RecyclerView>(R.id.list_upipaytmReport)

        getIntent()

        // The list is read from AppSettings once, when the screen is created, and passed to the
        // adapter as it is.
        val transactions = AppSettings.getPaytmrptlist()

        val adapter = PaytmUpiReportAdapter(transactions, this@NPUPIPaytm_rptlist)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(adapter)
    }
}
