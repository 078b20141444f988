package `in`.torvenor.sdk.gateway.ui

import android.view.View

/**
 * Update the progress bar.
 */
internal fun WebviewFragment.progressObservablePropertyChanged(propertyId: Int) {
    binding?.progressBar?.progress = propertyId
    // A progress of 100 or more counts as finished and hides the bar.
    binding?.progressBar?.visibility = if (propertyId < 100) View.VISIBLE else View.GONE
    if (propertyId >= 100) {
        binding?.let {
            it.swipeRefresh.isRefreshing = false
            it.swipeRefresh.isEnabled = false
            it.progressBarLayout.visibility = View.GONE
            it.loadingMsgText.text = ""
        }
        // The page finished, so the pending load timeout must not fire.
        timeout?.cancel()
    } else {
        // While loading, the full progress layout is shown only on a torvenor page.
        binding?.progressBarLayout?.visibility = if (isTorvenorPage()) View.VISIBLE else View.GONE
    }
}
