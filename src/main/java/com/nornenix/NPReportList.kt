package com.nornenix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.adpter.MenuAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONObject

/**
 * Reports hub: one entry per report of a service the agent has rights to (AppSettings NP rights;
 * all reports when no rights are known). MenuAdapter opens the report screen for the entry title.
 */
class NPReportList : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSettings.getThemeColor())))

        // Menu right code of the service -> report title (titles are what MenuAdapter routes on).
        val reports = arrayOf(
            "121" to R.string.walletreport, "101" to R.string.utilityreport,
            "111" to R.string.npotherutilityreport, "503" to R.string.np_settlemntrpt,
            "141" to R.string.aepsreport, "151" to R.string.np_aadharpayrpt,
            "131" to R.string.np_creditippayrpt, "171" to R.string.np_paytmupirpt
        )
        // With no rights known, every report is listed. Otherwise only reports whose code the
        // rights contain are listed, in the order above.
        val rights = AppSettings.getNPRights()
        val entries = ArrayList<MenuEntry>()
        for ((code, title) in reports) {
            if (rights.isEmpty() || rights.contains(code)) {
                val entry = MenuEntry()
                // MenuAdapter routes on this text, so a title string must match what it expects.
                entry.title = getString(title)
                entry.iconRes = R.drawable.icnp_report
                entries.add(entry)
            }
        }
        val list = findViewById<RecyclerView>(R.id.other_recycler_view)
        // One column, so the grid lays out as a plain list.
        list.layoutManager = GridLayoutManager(this, 1)
        list.itemAnimator = DefaultItemAnimator()
        list.adapter = MenuAdapter(this, entries)
    }

    override fun onBackPressed() {
        // Opened directly as the host's service: close the session and return to the host.
        if (AppSettings.isSessionActive() && AppSettings.getServiceType() != "") {
            // On the session-close reply the screen finishes with RESULT_OK and statusMessage as
            // "msg"; super.onBackPressed is not called on this path.
            callSoapService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        val data = Intent()
                        data.putExtra("msg", statusMessage)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                })
        } else {
            // Home is started first, then super finishes this screen.
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }
}
