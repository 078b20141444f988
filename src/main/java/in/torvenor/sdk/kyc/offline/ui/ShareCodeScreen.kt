/*
 * Shows the share-code entry screen bound to the shared view model and keeps its input mirrored
 * from the view model's share code. A coroutine started in onViewCreated rewrites the field every
 * 400 ms. While the field has focus, the same coroutine calls handleShareCodeInputFocus on each
 * tick, in addition to the calls made on focus changes and in onResume.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import `in`.torvenor.sdk.kyc.LayoutRes
import `in`.torvenor.sdk.kyc.databinding.ShareCodeScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShareCodeScreen :
    OKycScreenFragment(LayoutRes.share_code_screen),
    View.OnFocusChangeListener {
    var binding: ShareCodeScreenBinding? = null
        private set

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Unlike the OTP screen, this launch names the main dispatcher explicitly.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.handleShareCodeInputFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.handleShareCodeInputFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ShareCodeScreenBinding.bind(view).apply {
            viewModel = this@ShareCodeScreen.viewModel
        }
        binding?.shareCodeInput?.onFocusChangeListener = this

        // Every 400 ms, mark the input as pressed and copy the view model's share code into it
        lifecycle.coroutineScope.launch {
            // At most 9999 ticks, roughly 67 minutes in all, ending earlier if the lifecycle scope
            // is cancelled.
            repeat(9999) {
                delay(400)
                binding?.shareCodeInput?.isPressed = true
                val shareCodeValue = viewModel.shareCode().get()
                if (shareCodeValue != null) {
                    binding?.shareCodeInput?.setText(shareCodeValue)
                    binding?.shareCodeInput?.setSelection(shareCodeValue.length)
                }

                if (binding?.shareCodeInput?.isFocused == true) {
                    viewModel.handleShareCodeInputFocus()
                }
            }
        }
    }
}
