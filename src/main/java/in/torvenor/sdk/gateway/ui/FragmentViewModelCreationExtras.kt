/*
 * Picks, as a callable, the creation extras for a view model whose store owner is supplied lazily.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal interface FragmentViewModelCreationExtras : () -> CreationExtras {
    companion object {
        fun forViewModelFragment(
            extrasProducer: (() -> CreationExtras)?,
            lazyProducer: Lazy<ViewModelStoreOwner>
        ): FragmentViewModelCreationExtras {
            return object : FragmentViewModelCreationExtras {
                override fun invoke(): CreationExtras =
                    extrasProducer?.invoke() ?: ((lazyProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                        ?: CreationExtras.Empty)
            }
        }
    }
}
