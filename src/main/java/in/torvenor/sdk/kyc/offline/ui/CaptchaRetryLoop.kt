package `in`.torvenor.sdk.kyc.offline.ui

import kotlinx.coroutines.delay

/**
 * Five times, waits one second and then refreshes and re-reads the captcha;
 * afterwards clicks the finish button.
 */
internal suspend fun captchaRetryLoop(
    webView: OfflineKycWebView,
) {
    // The five one-second waits give at least five seconds before the finish click.
    repeat(5) {
        delay(1000L)
        webView.reLoadCaptcha()
        webView.readCaptcha()
    }
    webView.finishButtonClick()
}
