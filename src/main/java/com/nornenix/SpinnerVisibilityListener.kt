/*
 * Hides the spinner it listens to whenever an entry other than the first is selected, and shows it
 * again for the first entry.
 */
package com.nornenix

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

class SpinnerVisibilityListener(private val spinner: Spinner) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No-op
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Show the Spinner only for the first option (pos == 0)
        if (pos == 0) {
            spinner.visibility = View.VISIBLE
        } else {
            // A GONE view takes no touches, so only a selection made from code can bring it back.
            spinner.visibility = View.GONE
        }
    }
}
