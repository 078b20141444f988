/*
 * Runs the offline KYC host screen. It resets the activity-scoped OfflineKycViewModel's fields
 * when created, binds the layout, and reacts to two observable fields of that view model.
 * Callbacks added in onStart and removed in onStop resize the top layout when loading changes and
 * swap the nested navigation screen when the current screen changes. A fragment-result listener on
 * the activity's fragment manager passes the flow's result bundle on under a key chosen from the
 * activity-level config, then navigates up.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.IdRes
import `in`.torvenor.sdk.kyc.LayoutRes
import `in`.torvenor.sdk.kyc.ResourceIds
import `in`.torvenor.sdk.kyc.databinding.OfflineKycFragmentBinding
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import `in`.torvenor.sdk.kyc.offline.viewmodel.OfflineKycViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OfflineKycFragment : Fragment(LayoutRes.offline_kyc_fragment) {

    /**
     * Set in onViewCreated and null before that, so every callback reaches the views through safe
     * calls and does nothing while no view is bound.
     */
    private var mBinding: OfflineKycFragmentBinding? = null
    val binding: OfflineKycFragmentBinding?
        get() = mBinding
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    private val viewModel: OfflineKycViewModel by activityViewModels {
        OfflineKycViewModel.factory()
    }
    /**
     * Reads the system display metrics, so this is the full screen height in pixels, not the
     * height of this fragment's view.
     */
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    // Shrinks the top layout while loading, restores it otherwise
    private val loadingCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Runs on the main dispatcher in the lifecycle's scope, so the layout change happens
            // on the UI thread whichever thread set the field.
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                binding?.topLayout?.let {
                    // The width is kept and only the height changes. On a 2000-pixel screen the
                    // height becomes 300 while loading and 600 otherwise.
                    it.layoutParams = RelativeLayout.LayoutParams(
                        it.layoutParams.width,
                        (screenHeight * if (viewModel.loading().get()) 0.15 else 0.3).toInt()
                    )
                }
            }
        }
    }

    private val navigationCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                binding?.okycContainer?.let {
                    // Popping the current destination first keeps the nested container at one
                    // screen instead of stacking a new one on each change.
                    Navigation.findNavController(it).popBackStack()
                }
                // Any value other than OTP or SHARE_CODE, including null, leads to the Aadhaar
                // screen.
                when (viewModel.currentScreen().get()) {
                    OkycScreen.OTP -> binding?.okycContainer?.let {
                        Navigation.findNavController(it).navigate(IdRes.action_otp_screen)
                    }

                    OkycScreen.SHARE_CODE -> {
                        binding?.okycContainer?.let {
                            Navigation.findNavController(it).navigate(IdRes.action_share_code_screen)
                        }
                        binding?.webViewContainer?.requestFocus()
                    }

                    else -> binding?.okycContainer?.let {
                        Navigation.findNavController(it).navigate(IdRes.action_aadhaar_screen)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model belongs to the activity and keeps its values after this fragment is gone,
        // so each new instance resets them to start values here.
        viewModel.loading().set(false)
        viewModel.captchaImage().set(null)
        viewModel.aadhaarNumber().set("")
        viewModel.otp().set("")
        viewModel.shareCode().set("")
        viewModel.aadhaarError().set(false)
        viewModel.otpError().set(false)
        viewModel.shareCodeError().set(false)
        // Each countdown starts at 60 seconds.
        viewModel.timerSeconds().set(60)
        viewModel.captchaStatus().set(getString(ResourceIds.loading_captcha))
        // Forwards the offline eKYC result to the key matching the configured KYC mode
        requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_result", this) { _, bundle ->
            requireActivity().supportFragmentManager
                .setFragmentResult(
                    if (torvenorViewModel.config.kycMode == KycMode.OKYC) {
                        "torvenor_result"
                    } else {
                        "offline_ekyc_workflow_result"
                    },
                    bundle
                )
            // Leaves this flow only after the result has been passed on, and is posted to the main
            // dispatcher.
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                this@OfflineKycFragment.findNavController().navigateUp()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Callbacks do not fire when they are added, so a screen change made while stopped is not
        // replayed on restart.
        viewModel.loading().addOnPropertyChangedCallback(loadingCallback)
        viewModel.currentScreen().addOnPropertyChangedCallback(navigationCallback)
    }

    override fun onStop() {
        viewModel.loading().removeOnPropertyChangedCallback(loadingCallback)
        viewModel.currentScreen().removeOnPropertyChangedCallback(navigationCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view already inflated from the constructor's layout. Setting viewModel lets
        // the layout's expressions read it.
        mBinding = OfflineKycFragmentBinding.bind(view)
        binding?.viewModel = viewModel
        binding?.topLayout?.let {
            // Starts at the non-loading height of 30% of the screen, matching what loadingCallback
            // sets when loading is false.
            it.layoutParams =
                RelativeLayout.LayoutParams(it.layoutParams.width, (screenHeight * 0.3).toInt())
        }
    }
}
