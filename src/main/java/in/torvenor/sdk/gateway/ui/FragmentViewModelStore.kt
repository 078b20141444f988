/*
 * Returns, as a callable, the view model store of a lazily supplied owner, so the owner is built
 * only when a store is first requested.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal interface FragmentViewModelStore : () -> ViewModelStore {
    companion object {
        fun forViewModelFragment(lazyProducer: Lazy<ViewModelStoreOwner>): FragmentViewModelStore {
            return object : FragmentViewModelStore {
                override fun invoke(): ViewModelStore {
                    val ownerProducer = lazyProducer
                    // A Lazy's value does not change once set, so every call reads the same owner.
                    return ownerProducer.value.viewModelStore
                }
            }
        }
    }
}
