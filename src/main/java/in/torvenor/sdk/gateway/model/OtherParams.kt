package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Extra options of TorvenorConfig; Serializable because the config travels in an Intent.
 */
@Keep
class OtherParams : Serializable {
    /**
     * Nullable with no default, so readers must handle a value that was never set.
     */
    var whitelabelType: String? = null
}
