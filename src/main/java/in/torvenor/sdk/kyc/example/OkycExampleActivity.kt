package `in`.torvenor.sdk.kyc.example

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.TorvenorOkycSession
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse

/**
 * Example caller of the SDK's offline Aadhaar KYC entry, which no screen of the app calls: init in
 * onCreate (before STARTED, as the session needs), start at once, and show the outcome.
 */
class OkycExampleActivity : AppCompatActivity(), OKycResponseListener {
    private val session = TorvenorOkycSession()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session.init(this, TorvenorConfig())
        // Start only on a fresh launch, so a recreated activity does not begin a second flow.
        if (savedInstanceState == null) session.start()
    }

    override fun onOKycSuccess(response: OKycResponse) {
        Toast.makeText(this, "${response.message}: ${response.shareCode} ${response.aadhaarXML}", Toast.LENGTH_LONG).show()
    }

    override fun onOKycFailure(response: OKycResponse) {
        Toast.makeText(this, "${response.message} (${response.errorCode})", Toast.LENGTH_LONG).show()
    }
}
