package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/**
 * Authentication method asked of the gateway page (WebViewModel.getUrl).
 */
@Keep
enum class TorvenorServiceMode {
    OTP,
    FP,
    FACE,
    IRIS
}
