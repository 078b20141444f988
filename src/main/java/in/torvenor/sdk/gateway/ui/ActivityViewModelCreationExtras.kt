/*
 * Wraps, as a callable, the creation extras for a view model held by the fragment's host activity.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal interface ActivityViewModelCreationExtras : () -> CreationExtras {
    companion object {
        fun forFragment(
            fragment: Fragment,
            extrasProducer: (() -> CreationExtras)?
        ): ActivityViewModelCreationExtras {
            return object : ActivityViewModelCreationExtras {
                /**
                 * A given producer wins; otherwise the activity's defaults are read, which throws
                 * if the fragment is unattached.
                 */
                override fun invoke(): CreationExtras =
                    extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
            }
        }
    }
}
