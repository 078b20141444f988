/*
 * Shows the OTP entry screen bound to the shared view model. While the screen is started, each
 * change to the view model's snackbar message appears as a snackbar. onViewCreated binds the
 * layout and starts a coroutine that overwrites the OTP field with the view model's value every
 * 400 ms. Focus changes, onResume, and a field that is already focused all call
 * handleOtpInputFocus.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope
import com.google.android.material.snackbar.Snackbar
import `in`.torvenor.sdk.kyc.LayoutRes
import `in`.torvenor.sdk.kyc.databinding.OtpScreenBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OtpScreen :
    OKycScreenFragment(LayoutRes.otp_screen),
    View.OnFocusChangeListener {
    var binding: OtpScreenBinding? = null
        private set
    /**
     * The sender is cast to ObservableField, so this callback must only be registered on such
     * fields. Nothing is shown for a null value, or once the binding is null.
     */
    private val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            (sender as ObservableField<*>).get()?.let { message ->
                binding?.otpRootView?.let { view ->
                    Snackbar.make(
                        view,
                        message.toString(),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        lifecycle.coroutineScope.launch {
            viewModel.handleOtpInputFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.handleOtpInputFocus()
    }

    override fun onStart() {
        super.onStart()
        viewModel.snackbarMessage().addOnPropertyChangedCallback(propertyChangedCallback)
    }

    override fun onStop() {
        // Removing the callback here mirrors onStart, so messages appear only while the screen is
        // visible.
        viewModel.snackbarMessage()
            .removeOnPropertyChangedCallback(propertyChangedCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OtpScreenBinding.bind(view).apply {
            viewModel = this@OtpScreen.viewModel
        }
        binding?.otpInput?.onFocusChangeListener = this

        // Every 400 ms, mark the input as pressed and copy the view model's OTP into it
        lifecycle.coroutineScope.launch {
            // Ticks at most 9999 times, about 67 minutes at 400 ms each. It stops earlier if the
            // lifecycle scope is cancelled.
            repeat(9999) {
                delay(400)
                binding?.otpInput?.isPressed = true
                val otpValue = viewModel.otp().get()
                if (otpValue != null) {
                    binding?.otpInput?.setText(otpValue)
                    // Puts the cursor after the copied text, e.g. at index 6 for a six-digit
                    // value.
                    binding?.otpInput?.setSelection(otpValue.length)
                }
            }
        }
        if (binding?.otpInput?.isFocused == true) {
            viewModel.handleOtpInputFocus()
        }
    }
}
