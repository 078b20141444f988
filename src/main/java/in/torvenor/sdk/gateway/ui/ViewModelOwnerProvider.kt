/*
 * Wraps a plain owner-producing lambda as a named callable; the lambda runs on every call, so its
 * result is not cached.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelStoreOwner

internal interface ViewModelOwnerProvider : () -> ViewModelStoreOwner {
    companion object {
        fun forOwnerProducer(ownerProducer: () -> ViewModelStoreOwner): ViewModelOwnerProvider {
            return object : ViewModelOwnerProvider {
                override fun invoke(): ViewModelStoreOwner = ownerProducer()
            }
        }
    }
}
