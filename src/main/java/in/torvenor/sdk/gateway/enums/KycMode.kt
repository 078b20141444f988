package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/**
 * Which flow TorvenorActivity runs: the gateway workflow or offline Aadhaar KYC alone.
 */
@Keep
enum class KycMode {
    WORKFLOW,
    OKYC
}
