/*
 * A singleton that can be passed wherever a factory-producer lambda is expected. Every call to
 * invoke fetches the view model's factory again.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel

/**
 * Provides the [ViewModelProvider.Factory] from [OfflineKycViewModel].
 */
internal object OKycViewModelFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        OfflineKycViewModel.Companion.factory()
}
