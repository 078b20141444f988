/*
 * Mirrors a connectivity flag in the web view fragment's banner, setting its text, colour and
 * visibility from one boolean.
 */
package `in`.torvenor.sdk.gateway.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import `in`.torvenor.sdk.gateway.ColorResources
import `in`.torvenor.sdk.gateway.StringResources

/**
 * Update UI for the internet status.
 */
internal fun WebviewFragment.internetObservablePropertyChanged(propertyId: Observable) {
    // The cast throws unless an ObservableBoolean is passed.
    val internetStatus = (propertyId as ObservableBoolean).get()
    binding?.internetText?.text = getString(if (internetStatus) StringResources.back_online else StringResources.no_internet_connection)
    binding?.internetView?.setBackgroundColor(ContextCompat.getColor(requireContext(), if (internetStatus) ColorResources.green else ColorResources.red))
    // When online the banner is hidden at once, so its online text and colour are set but not
    // shown here.
    binding?.internetView?.visibility = if (internetStatus) View.GONE else View.VISIBLE
}
