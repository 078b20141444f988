package `in`.torvenor.sdk.gateway.ui

/**
 * Update the loading text.
 */
internal fun WebviewFragment.loadingMsgObservablePropertyChanged(propertyId: String) {
    // The string is shown as is, and an empty string clears the text.
    binding?.loadingMsgText?.text = propertyId
}
