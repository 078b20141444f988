/*
 * Gives a fragment the host activity's store, so view models are scoped to the activity and shared
 * across its fragments. Invoking before attachment throws.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides the host activity's [ViewModelStore].
 */
internal class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
