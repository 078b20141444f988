/*
 * Shows or hides the web view fragment's progress layout from a boolean observable; the cast
 * throws for any other observable type.
 */
package `in`.torvenor.sdk.gateway.ui

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

/**
 * Update the progress bar layout.
 */
internal fun WebviewFragment.progressChangeObservablePropertyChanged(propertyId: Observable) {
    val showProgressBarLayout = (propertyId as ObservableBoolean).get()
    binding?.progressBarLayout?.visibility = if (showProgressBarLayout) View.VISIBLE else View.GONE
}
