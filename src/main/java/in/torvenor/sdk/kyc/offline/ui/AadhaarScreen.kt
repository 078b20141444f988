/*
 * Fragment with Aadhaar number and captcha fields bound to the shared OfflineKycViewModel. When
 * either field's focus changes, a coroutine marks that field focused in the view model and calls
 * the matching view-model focus method. Every 400 ms it then forces the field's pressed state and
 * rewrites the field's text from the view model, with the cursor at the end. This continues until
 * the other field clears its flag or 9999 ticks pass. Error-message fields are observed between
 * onStart and onStop and shown as snackbars.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope
import com.google.android.material.snackbar.Snackbar
import `in`.torvenor.sdk.kyc.LayoutRes
import `in`.torvenor.sdk.kyc.databinding.OKycScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AadhaarScreen : OKycScreenFragment(LayoutRes.aadhaar_screen), View.OnFocusChangeListener {
    /**
     * Shared by both error fields; it shows any non-null new value as a short snackbar on the
     * binding's root and does nothing before the view is bound.
     */
    private val errorListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            (sender as ObservableField<*>).get()?.let {
                binding?.rootView?.let { view ->
                    Snackbar.make(view, it.toString(), Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Set in onViewCreated and null before it.
     */
    var binding: OKycScreenBinding? = null
        private set

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // hasFocus is not read, so both gaining and losing focus on a field start that field's
        // loop.
        when (view?.id) {
            binding?.aadhaarEt?.id -> {
                moveCursorToAadhaar()
            }

            binding?.captchaEt?.id -> {
                moveCursorToCaptcha()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the main thread each time the screen resumes.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.focusAadhaar()
        }
    }

    override fun onStart() {
        super.onStart()

        // Added in onStart and removed in onStop, so snackbars appear only while the fragment is
        // started and the callback does not outlive it.
        viewModel.aadhaarErrorMessage.addOnPropertyChangedCallback(errorListener)
        viewModel.captchaErrorMessage.addOnPropertyChangedCallback(errorListener)
    }

    override fun onStop() {
        viewModel.aadhaarErrorMessage.removeOnPropertyChangedCallback(errorListener)
        viewModel.captchaErrorMessage.removeOnPropertyChangedCallback(errorListener)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the layout's binding expressions the shared view model.
        binding = OKycScreenBinding.bind(view)?.apply {
            viewModel = this@AadhaarScreen.viewModel
        }

        binding?.aadhaarEt?.onFocusChangeListener = this
        binding?.captchaEt?.onFocusChangeListener = this

        // Each new view starts with submission cleared and the Aadhaar field marked focused.
        viewModel.isSubmitting.set(false)
        viewModel.aadhaarFocused.set(true)
        binding?.aadhaarEt?.isPressed = true

        // The loop starts here only when an Aadhaar number is already stored; the pressed check
        // holds because it was just set.
        viewModel.aadhaarNumber.get()?.let {
            if (binding?.aadhaarEt?.isPressed == true)
                moveCursorToAadhaar()
        }
    }

    // Keeps the Aadhaar field pressed and its cursor at the end every 400 ms while it stays focused.
    private fun moveCursorToAadhaar() {
        // Runs in the lifecycle scope, so the loop is cancelled when the lifecycle is destroyed.
        lifecycle.coroutineScope.launch {
            viewModel.captchaFocused.set(false)
            viewModel.aadhaarFocused.set(true)
            viewModel.focusAadhaar()
            var i = 0
            // The loop ends when moveCursorToCaptcha clears the flag; otherwise the cap stops it
            // after 9999 × 400 ms, about 67 minutes.
            while (i < 9999 && viewModel.aadhaarFocused.get()) {
                delay(400)
                binding?.captchaEt?.isPressed = false
                binding?.aadhaarEt?.isPressed = true
                viewModel.aadhaarNumber.get()?.let { aadhaar ->
                    binding?.aadhaarEt?.setText(aadhaar)
                    // Selecting at the text's length puts the cursor after the last character; a
                    // 12-digit number leaves it at index 12.
                    binding?.aadhaarEt?.setSelection(aadhaar.length)
                }
                i++
            }
        }
    }

    // Keeps the captcha field pressed and its cursor at the end every 400 ms while it stays focused.
    private fun moveCursorToCaptcha() {
        lifecycle.coroutineScope.launch {
            viewModel.aadhaarFocused.set(false)
            viewModel.captchaFocused.set(true)
            viewModel.focusCaptcha()
            var i = 0

            // The loop ends when moveCursorToAadhaar clears this flag, with the same 9999-tick
            // cap.
            while (i < 9999 && viewModel.captchaFocused.get()) {
                delay(400)
                binding?.aadhaarEt?.isPressed = false
                binding?.captchaEt?.isPressed = true
                viewModel.captchaText.get()?.let { captcha ->
                    binding?.captchaEt?.setText(captcha)
                    binding?.captchaEt?.setSelection(captcha.length)
                }
                i++
            }
        }
    }
}
