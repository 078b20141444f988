/*
 * Lets the agent pick an RD service from a spinner built from parallel label and package arrays.
 * It restores the saved package from this activity's private preferences and hands selection
 * changes, with the label-to-package map, to ProfileSpinnerListener. Back opens NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.nornenix.BeansLib.AppSettings

/**
 * KYC / profile screen: the agent picks the RD (biometric) device service; ProfileSpinnerListener
 * keeps the chosen package in [rdServicePackage] and in this screen's preferences.
 */
class NPEditeProfile : MainActivity() {
    var rdServicePackage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nornenix_edit_profile)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSettings.getThemeColor())))

        val labels = resources.getStringArray(R.array.NPRDserviceType)
        val packages = resources.getStringArray(R.array.NPRDservicePackage)
        val serviceMap = HashMap<String, String>()
        // Pairs labels with packages by index, so packages needs at least as many entries as
        // labels; a repeated label keeps the last package.
        for (i in labels.indices) serviceMap[labels[i]] = packages[i]
        rdServicePackage = getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "") ?: ""

        val spinner = findViewById<Spinner>(R.id.npserviceOption)
        spinner.adapter = ArrayAdapter(this, R.layout.np_listview_raw, R.id.desc, labels)
        val saved = packages.indexOf(rdServicePackage)
        // Only indices above 0 are applied: an unknown package gives -1, and index 0 is already
        // the spinner's default.
        if (saved > 0) spinner.setSelection(saved)
        spinner.onItemSelectedListener = ProfileSpinnerListener(spinner, this, serviceMap)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
