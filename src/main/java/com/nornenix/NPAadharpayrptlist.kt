/*
 * Shows the transaction rows that the report screen left in AppSettings as a vertical RecyclerView
 * list. The "page_type" extra only picks the mode string given to ReceiptAdapter: "matm" gives
 * "matm", and any other value, or none, gives "aeps". Back returns to the Aadhaar Pay report
 * screen.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AepsTransactionBean
import com.nornenix.BeansLib.AppSettings
import com.nornenix.adpter.ReceiptAdapter

class NPAadharpayrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colorCode: Int = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val rv_receipt = findViewById<RecyclerView>(R.id.list_walletReport)
        // If the extra is missing, pagetype is null, Kotlin's null-safe equals returns false, and
        // the "aeps" branch is taken.
        var pagetype = intent.getStringExtra("page_type")
        val adapter: ReceiptAdapter
        if(pagetype.equals("matm")){
            // Both branches read the same list from AppSettings; they differ only in the mode
            // string given to the adapter.
            val notesList: ArrayList<AepsTransactionBean> = AppSettings.getAepsTransactions()
             adapter = ReceiptAdapter(notesList, this,"matm")
        }else {
            val notesList: ArrayList<AepsTransactionBean> = AppSettings.getAepsTransactions()
             adapter = ReceiptAdapter(notesList, this,"aeps")
        }

            rv_receipt.layoutManager = LinearLayoutManager(this)
            rv_receipt.itemAnimator = DefaultItemAnimator()
            rv_receipt.adapter = adapter

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The report screen is started again because it finished itself after opening this list.
        val intent = Intent(this, NPAdharPayReport::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
