package `in`.torvenor.sdk.kyc.offline

import androidx.annotation.Keep
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse

/**
 * Kept from shrinking so host apps can implement it against the published name.
 */
@Keep
interface OKycResponseListener {

    /**
     * This method is called when the e-KYC process is completed successfully.
     * @param response The successful e-KYC response. Check the below fields for more info.
     * {[OKycResponse.code], [OKycResponse.message], [OKycResponse.shareCode], [OKycResponse.aadhaarXML] }
     *
     */
    fun onOKycSuccess(response: OKycResponse)

    /**
     * This method is called when the e-KYC process is not completed successfully.
     * @param response The failed e-KYC response. Check the below fields for more info.
     * {[OKycResponse.errorCode], [OKycResponse.message] }
     *
     */
    fun onOKycFailure(response: OKycResponse)
}
