/*
 * Base fragment that inflates the given layout and reuses the host activity's OfflineKycViewModel,
 * so sibling screens share one state.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import `in`.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel

internal open class OKycScreenFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {
    val viewModel: OfflineKycViewModel by activityViewModels { OfflineKycViewModel.factory() }
}
