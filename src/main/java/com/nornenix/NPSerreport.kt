/*
 * Shows the utility transaction report held in AppSettings as a vertical list, and goes back to
 * the utility report screen when back is pressed.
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

class NPSerreport : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npserreport)
        val newcolor = AppSettings.getThemeColor()
        val colorDrawable = ColorDrawable(Color.parseColor(newcolor))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        findViewById<RecyclerView>(R.id.list_serReport)
        // The list is filled only when the launching intent carries a page_type extra. Its value
        // is never read, and without the extra the RecyclerView stays empty.
        if (intent.hasExtra("page_type")) {
            val recyclerView = findViewById<RecyclerView>(R.id.list_serReport)
            val servicsReportList = AppSettings.getUtilityTransactionReport()
            val transactionAdapter =
                TransactionAdapter(servicsReportList, this)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.itemAnimator =
                DefaultItemAnimator()
            recyclerView.adapter = transactionAdapter
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilitytransactionReport::class.java)
        // The report screen is reopened with its title passed as pagenm, taken from the
        // utilityreport string resource.
        intent.putExtra("pagenm", resources.getString(R.string.utilityreport))
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
