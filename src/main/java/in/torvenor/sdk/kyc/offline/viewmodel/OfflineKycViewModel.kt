package `in`.torvenor.sdk.kyc.offline.viewmodel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.offline.OKycWebCallback
import `in`.torvenor.sdk.kyc.offline.OkycScreen

/**
 * State shared by the offline KYC screens (activity scope). OfflineKycWebView drives the UIDAI page
 * and writes what the page shows; the native screens (AadhaarScreen, OtpScreen, ShareCodeScreen and
 * their bindings) mirror it and send the user's actions back through [webCallback].
 * Several names reach the same value: the page side and the binding side call them differently.
 */
class OfflineKycViewModel : ViewModel() {
    companion object {
        /**
         * Always builds an OfflineKycViewModel, whatever modelClass asks for. The factory object
         * is shared, and each create returns a new view model.
         */
        private val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OfflineKycViewModel() as T
        }

        fun factory(): ViewModelProvider.Factory = Factory
    }

    // Inputs typed into the page (keyup listeners) and shown/edited in the native fields.
    val aadhaar = ObservableField<String>()
    /**
     * These getters return the same field object, not a copy, so a write through aadhaarNumber is
     * seen through aadhaar.
     */
    val aadhaarNumber get() = aadhaar
    val captcha = ObservableField<String>()
    val captchaInput get() = captcha
    val captchaText get() = captcha
    val otp = ObservableField<String>()
    val otpInput get() = otp
    val shareCode = ObservableField<String>()

    // Captcha image read from the page.
    val captchaImage = ObservableField<Bitmap>()
    /**
     * Same object as captchaImage. Every `get()` alias below works the same way.
     */
    val captchaBitmap get() = captchaImage

    // Screen on show.
    val screen = ObservableField(OkycScreen.AADHAAR)
    val navigationObserver get() = screen

    // Progress text above the screens.
    val progressMessage = ObservableField("")
    val loadingMessage get() = progressMessage
    private val loading = ObservableBoolean(false)

    // Resend OTP countdown from the page.
    val resentOtpTimer = ObservableInt(60)
    val resendSeconds get() = resentOtpTimer

    // Errors and messages.
    val aadhaarError = ObservableField<String>()
    val captchaError = ObservableField<String>()
    val aadhaarErrorMessage get() = aadhaarError
    val captchaErrorMessage get() = captchaError
    val mainMessage = ObservableField<String>()
    val otpMessage = ObservableField<String>()
    /**
     * Set only by the mainMessage callback and read through snackbarMessage().
     */
    private val snackbar = ObservableField<String>()
    private val aadhaarInvalid = ObservableBoolean(false)
    private val otpInvalid = ObservableBoolean(false)
    private val shareCodeInvalid = ObservableBoolean(false)

    // Progress flags.
    val sendingOtp = ObservableBoolean(false)
    val validatingOtp = ObservableBoolean(false)
    val downloadingXml = ObservableBoolean(false)
    val waitingForOtp = ObservableBoolean(false)
    val loggedIn = ObservableBoolean(false)
    val offlineEkycEnabled = ObservableBoolean(false)
    val captchaReloading = ObservableBoolean(false)
    val isSubmitting = ObservableBoolean(false)
    val aadhaarFocused = ObservableBoolean(false)
    val captchaFocused = ObservableBoolean(false)

    var webCallback: OKycWebCallback? = null

    /**
     * Page writes arrive on the JavaScript thread. Posting here moves the binding updates onto the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // A page message (set on the JavaScript thread) ends the pending submit and is shown on the
        // screen in view: as the captcha error on the Aadhaar screen, as a snackbar otherwise.
        mainMessage.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val message = mainMessage.get()
                // Null or empty means the message was cleared, and then the flags stay as they
                // are.
                if (message.isNullOrEmpty()) return
                // The message was read before the post, so the one shown is this one even if
                // mainMessage changes before the post runs.
                mainHandler.post {
                    sendingOtp.set(false)
                    validatingOtp.set(false)
                    isSubmitting.set(false)
                    // Branches on the screen in view when the post runs, not when the message
                    // arrived.
                    if (screen.get() == OkycScreen.AADHAAR) captchaError.set(message) else snackbar.set(message)
                }
            }
        })
        // Reaching the next screen ends the submit that led there.
        screen.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // ObservableField only notifies when the value changes, so setting the same screen
                // again leaves the flags set.
                mainHandler.post {
                    sendingOtp.set(false)
                    validatingOtp.set(false)
                    isSubmitting.set(false)
                }
            }
        })
    }

    /**
     * Same as assigning webCallback. Until one is set, every action below sends nothing.
     */
    fun setCallback(callback: OKycWebCallback) {
        webCallback = callback
    }

    /**
     * Function forms that return the same objects as the properties. Note that aadhaarError()
     * returns the Boolean flag, not the aadhaarError text field.
     */
    fun aadhaarNumber(): ObservableField<String> = aadhaar
    fun captchaImage(): ObservableField<Bitmap> = captchaImage
    fun otp(): ObservableField<String> = otp
    fun shareCode(): ObservableField<String> = shareCode
    fun currentScreen(): ObservableField<OkycScreen> = screen
    fun loading(): ObservableBoolean = loading
    /**
     * Returns progressMessage, the progress text, under another name.
     */
    fun captchaStatus(): ObservableField<String> = progressMessage
    fun timerSeconds(): ObservableInt = resentOtpTimer
    fun snackbarMessage(): ObservableField<String> = snackbar
    fun aadhaarError(): ObservableBoolean = aadhaarInvalid
    fun otpError(): ObservableBoolean = otpInvalid
    fun shareCodeError(): ObservableBoolean = shareCodeInvalid

    /** Proceed on the Aadhaar screen: submits the Aadhaar number and captcha typed into the page. */
    fun submitAadhaar() {
        // Cleared first so an old captcha error does not sit beside the new attempt. A page
        // message during this submit sets it again.
        captchaError.set(null)
        // Both flags stay true until a page message or a screen change clears them.
        sendingOtp.set(true)
        isSubmitting.set(true)
        // A null Aadhaar number or captcha is passed on as it is. With no callback nothing is sent
        // and the flags stay set.
        webCallback?.setAadhaarCaptcha(aadhaar.get(), captcha.get())
    }

    fun submitOtp() {
        // Cleared by a page message or a screen change, the same way as sendingOtp.
        validatingOtp.set(true)
        // A null OTP is sent as an empty string.
        webCallback?.setOtp(otp.get() ?: "")
    }

    fun resendOtp() {
        webCallback?.onRetry()
    }

    fun submitShareCode() {
        webCallback?.downloadXml()
    }

    fun focusAadhaar() {
        webCallback?.focusAadhaar()
    }

    fun focusCaptcha() {
        webCallback?.focusCaptcha()
    }

    fun handleOtpInputFocus() {
        webCallback?.focusOtp()
    }

    fun handleShareCodeInputFocus() {
        webCallback?.focusShareCode()
    }
}
