/*
 * Makes view models requested from a fragment use the host activity's default factory.
 * requireActivity throws if the fragment is not attached, so invoke only after attachment.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the host activity's default [ViewModelProvider.Factory].
 */
internal class ActivityFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
