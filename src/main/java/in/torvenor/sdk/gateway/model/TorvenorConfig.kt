/*
 * Holds configurable options that default to production, OTP service mode and workflow KYC mode,
 * with theme, logo, buttons and other parameters left null until set. Because it is Serializable,
 * every field type it holds must be serializable as well.
 */
package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.enums.KycMode

import java.io.Serializable

@Keep
class TorvenorConfig : Serializable {
    var environment: TorvenorEnvironment = TorvenorEnvironment.PRODUCTION
    var serviceMode: TorvenorServiceMode = TorvenorServiceMode.OTP
    var kycMode: KycMode = KycMode.WORKFLOW
    var theme: TorvenorTheme? = null
    var logo: String? = null
    var closeButton: Int? = null
    var faqButton: Int? = null
    var otherParams: OtherParams? = null
}
