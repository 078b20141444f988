/*
 * Gives, as a callable, the default view model factory of the fragment's host activity.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal interface ActivityViewModelProviderFactory : () -> ViewModelProvider.Factory {
    companion object {
        fun forFragment(fragment: Fragment): ActivityViewModelProviderFactory {
            return object : ActivityViewModelProviderFactory {
                /**
                 * The activity is looked up on every call, so this throws while the fragment is
                 * detached.
                 */
                override fun invoke(): ViewModelProvider.Factory =
                    fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }


}
