/*
 * Shows a list of utility transaction records when opened with a "page_type" extra. The list comes
 * from AppSettings.getutilitytrnrpt and is shown in a RecyclerView through TransactionAdapter.
 * Going back reopens NPOtherUtilitytransactionReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings

class NPOtherSerreport : MainActivity() {

    override fun onCreate(extras: Bundle?) {
        super.onCreate(extras)
        setContentView(R.layout.activity_npserreport)

        val colorCode = Color.parseColor(AppSettings.getActionBarColor())
        val colorDrawable = ColorDrawable(colorCode)
        val ab = supportActionBar
        ab!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<View>(R.id.list_serReport) as RecyclerView
        // Only the presence of the extra is checked, not its value; without it the RecyclerView
        // gets no adapter and stays empty.
        if (intent.hasExtra("page_type")) {
            val recyclerView = findViewById<View>(R.id.list_serReport) as RecyclerView
            val list = AppSettings.getutilitytrnrpt()
            val adapter = TransactionAdapter(list, this@NPOtherSerreport)
            recyclerView.setLayoutManager(LinearLayoutManager(this@NPOtherSerreport))
            recyclerView.setItemAnimator(DefaultItemAnimator())
            recyclerView.setAdapter(adapter)
        }
    }

    /**
     * super.onBackPressed runs first; then the report screen is started with its "pagenm" title
     * extra and a slide-right transition.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPOtherUtilitytransactionReport::class.java)
        intent.putExtra("pagenm", resources.getString(R.string.npotherutilityreport))
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
