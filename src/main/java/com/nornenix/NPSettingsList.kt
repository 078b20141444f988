/*
 * Shows a settings menu with a single refresh entry and decides how leaving the screen works. When
 * a session is active and a service type is set, back first closes the session through a SOAP
 * call. It then returns RESULT_OK with a message and the service type to the caller. Otherwise,
 * back opens the home page and finishes.
 */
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

class NPSettingsList : MainActivity() {
    private var settingsList: ArrayList<MenuEntry>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.npactivity_reportlist)

        val newcolor = AppSettings.getThemeColor()

        val colorDrawable = ColorDrawable(Color.parseColor(newcolor))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        setupSettingsList()

    }

    private fun setupSettingsList() {

        // The list is rebuilt on each call and holds exactly one entry, the refresh title and
        // icon, shown in a one-column grid.
        settingsList = ArrayList()
        beanLib = MenuEntry()
        val nprefresh = resources.getString(R.string.nprefresh)
        beanLib!!.setTitle(nprefresh)
        beanLib!!.setIcon(R.drawable.nprefresh)
        settingsList!!.add(beanLib!!)

        val adapter = if (settingsList != null) MenuAdapter(this@NPSettingsList, settingsList!!) else null
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager =
            GridLayoutManager(this@NPSettingsList, 1)
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator =
            DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapter

    }

    override fun onBackPressed() {
        // In this branch the screen does not finish right away; finishing waits for the session
        // close reply to reach onJsonResult.
        if (AppSettings.isSessionActive() == true && AppSettings.getServiceType() != "") {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPSettingsList,
                object : JsonCallback {
                    override fun onJsonResult(resJson: JSONObject) {
                        super.onJsonResult(resJson)
                        finishWithResult()
                    }
                })
        } else {
            // The home page is started before the default back handling finishes this screen.
            val next = Intent(this, NPHomePage::class.java)
            startActivity(next)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }

    /**
     * setResult has to run before the screen finishes for the caller to receive msg and Sertype.
     */
    private fun finishWithResult() {
        val data = Intent()
        data.putExtra("msg", statusMessage)
        data.putExtra("Sertype", AppSettings.getServiceType())
        setResult(Activity.RESULT_OK, data)


        // super refers to MainActivity's handler, so this finishes the screen without re-entering
        // the session close branch of the override above.
        super.onBackPressed()

    }


}
