/*
 * Supplies a ViewModelProvider.Factory on demand: the owner's default factory when the owner
 * provides one, otherwise the fragment's own default factory.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class WebviewFragmentDefaultFactory(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {

    override operator fun invoke() : ViewModelProvider.Factory {
        // Reading the lazy owner here means it is first resolved when a factory is requested.
        val owner = owner.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
