/*
 * Shows the report items that NPWalletReport stored through AppSettings.setwalletrpt, one
 * walletrpt_npcustom_row row per ReportItem in a vertical RecyclerView. It makes no request of its
 * own, so the list must be stored before this screen starts.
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
import com.nornenix.BeansLib.ReportItem
import com.nornenix.adpter.WalletReportAdapter

class NPWalletrptlist : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_npwalletrptlist)
        val color = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val recylcerview = findViewById<RecyclerView>(R.id.list_walletReport)

        // Reads the list last stored by the report screen; rows follow the order the items were
        // appended.
        val array: ArrayList<ReportItem> = AppSettings.getwalletrpt()
        val layout = R.layout.walletrpt_npcustom_row
        val adapter = WalletReportAdapter(this, array, layout)
        recylcerview.layoutManager = LinearLayoutManager(this)
        recylcerview.itemAnimator = DefaultItemAnimator()
        recylcerview.adapter = adapter
    }

    // This method will be called when the back button is pressed.
    @Override
    override fun onBackPressed() {
        super.onBackPressed()
        // NPWalletReport finished itself when it opened this list, so a new instance starts with
        // today's dates.
        val walletReport = Intent(this@NPWalletrptlist, NPWalletReport::class.java)
        startActivity(walletReport)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
