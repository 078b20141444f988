/*
 * Reacts to spinner choices by looking up the chosen label in serviceMap and saving the mapped
 * package name both on the NPEditeProfile activity and in its private preferences under the
 * np_selectedservies key.
 */
package com.nornenix

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

class ProfileSpinnerListener(
    private val spinner: Spinner,
    private val context: NPEditeProfile,
    private val serviceMap: HashMap<String, String>
) : AdapterView.OnItemSelectedListener {


    override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
        // Position 0 is ignored, so choosing the first entry never changes the stored package.
        if (position > 0) {
            val selectedPackage = spinner.selectedItem.toString()
            // A label missing from serviceMap throws NullPointerException here, before anything is
            // saved.
            val packageName = serviceMap[selectedPackage]!!

            // Save the selected package name in the activity
            context.rdServicePackage = packageName
            // Save the package name to the activity's preferences
            val sharedPreferences = context.getPreferences(Context.MODE_PRIVATE) ?: return
            with(sharedPreferences.edit()) {
                putString(context.getString(R.string.np_selectedservies), context.rdServicePackage)
                // apply writes to disk in the background, while the in-memory preference value is
                // visible at once.
                apply()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No-op
    }
}
