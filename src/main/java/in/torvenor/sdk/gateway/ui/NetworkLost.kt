/*
 * Handles a network loss after a two-second grace period, acting only if the connection is still
 * down then.
 */
package `in`.torvenor.sdk.gateway.ui

import android.view.View
import kotlinx.coroutines.delay

/**
 * Function to perform network lost operations
 */
internal suspend fun WebviewFragment.networkLost() {
    delay(2000L)
    if (!isConnected()) {
        viewModel.internet.set(false)
        binding?.let {
            it.swipeRefresh.isRefreshing = false
            if (viewModel.loading.get()) {
                if (binding?.errorScreen?.errorLayout?.visibility == View.GONE) {
                    // The error page is shown only while a page is loading and no error layout is
                    // already visible, so it is not shown twice.
                    showWebViewError(-2, "net::ERR_INTERNET_DISCONNECTED")
                }
            }
            // Refresh stays off while offline.
            it.swipeRefresh.isEnabled = false
        }
    }
}
