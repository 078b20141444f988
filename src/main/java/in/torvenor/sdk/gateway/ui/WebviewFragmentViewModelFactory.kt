package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel

internal class WebviewFragmentViewModelFactory : Function0<ViewModelProvider.Factory> {

    /**
     * Every call delegates to WebViewModel.getFactory() and returns whatever it produces.
     */
    override operator fun invoke() : ViewModelProvider.Factory = WebViewModel.getFactory()

    companion object {
        // Exposed as a static field so Java callers can share this single instance.
        @JvmField
        val viewModelFactory = WebviewFragmentViewModelFactory()
    }
}
