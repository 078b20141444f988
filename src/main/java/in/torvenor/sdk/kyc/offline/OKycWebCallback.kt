/*
 * Lets the web flow request field focus, captcha refresh, retry, OTP entry and XML download.
 */
package `in`.torvenor.sdk.kyc.offline

// Events raised during the offline KYC web flow.
interface OKycWebCallback {
    fun onStart()
    fun onMessage(msg: String)
    fun focusShareCode()
    fun focusAadhaar()
    fun refreshCaptcha()
    fun onRetry()
    fun onResult(status: String, message: String)
    fun focusCaptcha()
    fun focusOtp()
    /**
     * Both status and data may be null.
     */
    fun setAadhaarCaptcha(status: String?, data: String?)
    fun setOtp(otp: String)
    fun downloadXml()
    
}
