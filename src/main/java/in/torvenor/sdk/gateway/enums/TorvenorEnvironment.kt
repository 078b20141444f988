package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/**
 * Selects the gateway base URL (TorvenorUrls).
 */
@Keep
enum class TorvenorEnvironment {
    /**
     * Each constant picks one base URL, and isTorvenorPage matches against all three.
     */
    SANDBOX,
    PRODUCTION,
    DEVELOPMENT
}
