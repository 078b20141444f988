package `in`.torvenor.sdk.kyc.offline

// Events raised during the offline KYC web flow.
interface OKycWebCallback {
    fun onStart()
    fun onMessage(msg: String)
    fun onCancel()
    fun onFinish2()
    fun onClose()
    fun onRetry()
    /**
     * Reports the outcome of the web flow as a status string and a message.
     */
    fun onResult(status: String, message: String)
    fun onPause2()
    fun onResume2()
    fun setAadhaarCaptcha(status: String?, data: String?)
    fun setOtp(otp: String)
    fun downloadXml()
    
}
