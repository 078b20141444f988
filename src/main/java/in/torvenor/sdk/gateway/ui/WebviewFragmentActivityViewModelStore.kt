/*
 * Gives, as a callable, the view model store of the fragment's host activity, so view models kept
 * there belong to the activity rather than the fragment.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal interface WebviewFragmentActivityViewModelStore : () -> ViewModelStore {
    companion object {
        fun forFragment(fragment: Fragment): WebviewFragmentActivityViewModelStore {
            return object : WebviewFragmentActivityViewModelStore {
                /**
                 * Throws if called while the fragment is not attached.
                 */
                override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
            }
        }
    }
}
