/*
 * Launches TorvenorActivity in OKYC mode and turns its activity result into an OKycResponse for an
 * OKycResponseListener. init must run first. It checks the config, stores the listener, builds one
 * launch intent and registers this session as the result callback. start then writes the customer
 * extras onto that same intent and launches it. onActivityResult chooses the success or failure
 * callback from the result code.
 */
package `in`.torvenor.sdk.kyc

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import java.lang.ref.WeakReference

/**
 * Wraps the OKYC flow of TorvenorActivity: init builds the launch intent and registers for its
 * result, and start launches it.
 */
@Keep
class TorvenorOkycSession : ActivityResultCallback<ActivityResult> {

    /**
     * Built once in init and reused by every start, so each launch overwrites the previous
     * customer, document, token and additional-data extras.
     */
    private lateinit var intent: Intent

    /**
     * Non-null only after init, so both start methods use it to detect that init was never called.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Also held strongly in listenerHolder so a listener referenced only by this session is not
     * collected before the result arrives.
     */
    private lateinit var responseListener: WeakReference<OKycResponseListener>

    private var listenerHolder: OKycResponseListener? = null


    @Throws(TorvenorException::class)
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig,
    ) {
        // This form requires the activity itself to implement the listener, then delegates with
        // the activity serving as both host and listener.
        if (activity !is OKycResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        } else {
            init(activity, config, activity)
        }
    }

    /**
     * Init method will register activity for result contract.
     */
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig,
        workflowResponseListener: OKycResponseListener
    ) {
        // Check if Torvenor Environment is configured
        if (config.environment == null) {
            throw TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment")
        }

        responseListener = WeakReference(workflowResponseListener)
        listenerHolder = workflowResponseListener

        intent = Intent(activity, TorvenorActivity::class.java)
        // Writes the mode into the caller's own config object before that object is put on the
        // intent.
        config.kycMode = KycMode.OKYC
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.9")
        intent.putExtra("navigation_graph", ViewIds.okyc)

        // registerForActivityResult must be called before the activity reaches STARTED, so init
        // has to run by onCreate. The returned launcher routes the result back to onActivityResult
        // in this session.
        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    fun start() {
        if (activityLauncher != null) {
            // The public entry passes empty document and customer strings and a null token and
            // additional data, so the OKYC screen launches with no customer context.
            start("", "", null, null)
        } else {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
    }

    private fun start(
        documentId: String,
        customerIdentifier: String,
        tokenId: String?,
        additionalData: HashMap<String, String>?
    ) {
        if (activityLauncher != null) {
            intent.putExtra("customer_identifier", customerIdentifier)
            intent.putExtra("document_id", documentId)
            intent.putExtra("token_id", tokenId)
            intent.putExtra("additional_data", additionalData)
            activityLauncher!!.launch(intent)
        } else {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
    }

    /**
     * The response code is always the raw result code, and the message comes from the result data
     * when present. Example: result 1001 with no message gives "OKYC Success" plus the share_code
     * and aadhaar_xml values. Any other code except the permissions code gets "OKYC Failure" when
     * no message was sent, and an errorCode equal to the result code.
     */
    override fun onActivityResult(result: ActivityResult) {
        val intent = result.data
        val resultCode = result.resultCode
        val okycResponse = OKycResponse()
        okycResponse.code = resultCode
        intent?.let {
            okycResponse.message = it.getStringExtra("message")
        }
        if (resultCode == 1001) {
            if (okycResponse.message == null) {
                okycResponse.message = "OKYC Success"
            }
            okycResponse.shareCode = intent?.getStringExtra("share_code")

            // From API 33 the typed getParcelableExtra is used, because the untyped overload is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                okycResponse.aadhaarXML = intent?.getParcelableExtra("aadhaar_xml", Uri::class.java)
            } else {
                okycResponse.aadhaarXML = intent?.getParcelableExtra<Uri>("aadhaar_xml")
            }

            val listener = responseListener.get()
            listener?.onOKycSuccess(okycResponse)
        } else if (resultCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            okycResponse.errorCode = resultCode
            val listener = responseListener.get()
            listener?.onOKycFailure(okycResponse)
        } else {
            if (okycResponse.message == null) {
                okycResponse.message = "OKYC Failure"
            }

            okycResponse.errorCode = resultCode

            val listener = responseListener.get()
            listener?.onOKycFailure(okycResponse)
        }
    }

}
