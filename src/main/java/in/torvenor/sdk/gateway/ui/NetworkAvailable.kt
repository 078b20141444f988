/*
 * Handles a regained connection by clearing a shown error screen, marking the view model online
 * and choosing whether pull-to-refresh is allowed.
 */
package `in`.torvenor.sdk.gateway.ui

import android.view.View

/**
 * Function to perform network available operations
 */
internal suspend fun WebviewFragment.networkAvailable() {
    val isErrorScreenVisible = binding?.errorScreen?.errorLayout?.visibility == View.VISIBLE
    if (isErrorScreenVisible) {
        // The URL is reset to a blank page before the web view replaces the error layout.
        viewModel.url.set("about:blank")
        binding?.webView?.visibility = View.VISIBLE
        binding?.errorScreen?.errorLayout?.visibility = View.GONE
    }
    viewModel.internet.set(true)
    // Refresh is enabled only when the web view container is missing or empty.
    binding?.swipeRefresh?.isEnabled = binding?.webViewLayout == null || binding!!.webViewLayout.childCount == 0
}
