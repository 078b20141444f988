/*
 * Holds an offline KYC result as five nullable, mutable fields that stay null until set; toString
 * prints all five on one line.
 */
package `in`.torvenor.sdk.kyc.offline.model

import android.net.Uri
import androidx.annotation.Keep

@Keep
class OKycResponse {
    var message: String? = null
    var errorCode: Int? = null
    var code: Int? = null
    var shareCode: String? = null
    var aadhaarXML: Uri? = null

    override fun toString(): String =
        "Response(message=$message, errorCode=$errorCode, code=$code," +
                "shareCode=$shareCode,file:$aadhaarXML)"
}
