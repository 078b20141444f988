package `in`.torvenor.sdk.kyc.offline

/**
 * The native offline KYC screen on show (okyc_screen graph): Aadhaar + captcha, OTP, share code.
 */
enum class OkycScreen {
    /**
     * The view model starts on AADHAAR. Any change of screen ends a pending submit.
     */
    AADHAAR,
    OTP,
    SHARE_CODE
}
