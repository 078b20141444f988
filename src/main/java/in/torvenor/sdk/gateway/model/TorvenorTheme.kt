package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Zero colours and empty strings are the unset defaults. Serializable along with TorvenorConfig.
 */
@Keep
class TorvenorTheme : Serializable {
    var primaryColor: Int = 0
    var secondaryColor: Int = 0
    var primaryColorHex: String = ""
    var secondaryColorHex: String = ""
    var fontFamily: String = ""
    var fontUrl: String = ""
    var fontFormat: String = ""
}
