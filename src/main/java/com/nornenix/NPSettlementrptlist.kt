/*
 * Shows the settlement items that NPSettlementReport stored in AppSettings as a vertical
 * RecyclerView list, with one settelmentrpt_npcustom_row per item.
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
import com.nornenix.adpter.SettlementReportAdapter

/**
 * Lists the settlement report entries.
 */
class NPSettlementrptlist : MainActivity() {

    /**
     * Back reopens NPSettlementReport, which finished when this screen started, with the
     * slide-from-left animations.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@NPSettlementrptlist, NPSettlementReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)

        val hexColor = AppSettings.getThemeColor()
        val colorCode = Color.parseColor(hexColor)
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<RecyclerView>(R.id.list_walletReport)
        // The list is read once here. It comes from AppSettings.setwalletrpt in NPSettlementReport
        // and is not reloaded while this screen stays open.
        val outletList = AppSettings.getwalletrpt()
        val layoutId = R.layout.settelmentrpt_npcustom_row
        val adpter = SettlementReportAdapter(this@NPSettlementrptlist, outletList, layoutId)

        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(adpter)
    }
}
