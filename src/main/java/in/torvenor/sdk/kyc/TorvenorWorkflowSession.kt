/*
 * Launches TorvenorActivity for a KYC workflow and delivers the outcome to a
 * WorkflowResponseListener. Meanwhile a broadcast receiver relays gateway events and toolbar FAQ
 * or close clicks from that activity. Each init overload sets the listener, and optionally the
 * toolbar callbacks. createIntent then builds the single reused launch intent and registers the
 * receiver, and finally the activity or fragment registers this session for the result. The start
 * methods fill customer extras on that intent and launch it, setConfig can swap its config between
 * launches, unRegisterEvent detaches the receiver, and onActivityResult maps the result code to
 * success or failure.
 */
package `in`.torvenor.sdk.kyc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Wraps the workflow flow of TorvenorActivity and also forwards gateway events and toolbar clicks
 * from it through a broadcast receiver.
 */
@Keep
class TorvenorWorkflowSession : ActivityResultCallback<ActivityResult> {

    /**
     * Built in createIntent and reused by every start and setConfig, so extras from an earlier
     * launch are overwritten rather than accumulated.
     */
    private lateinit var intent: Intent

    /**
     * Set in every init before createIntent registers the receiver. Because the reference is weak,
     * results and events are silently dropped once the activity or fragment has been collected.
     */
    private lateinit var responseListener: WeakReference<WorkflowResponseListener>

    // Forwards gateway events and toolbar item clicks to the registered callbacks
    private val eventBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts carrying a "data" string are gateway events. The string is parsed as a
            // JSON object and wrapped in a GatewayEvent, and the event is dropped when the
            // listener is gone.
            if (null != intent && intent.hasExtra("data")) {
                val listener = responseListener.get()
                if (listener != null) {
                    val data: String = intent.getStringExtra("data")!!
                    val jsonObject = JSONObject(data)
                    listener.onGatewayEvent(GatewayEvent(jsonObject))
                }
            } else {
                // Any other broadcast is treated as a toolbar click. The typed
                // getSerializableExtra is used from API 33, and a null intent leaves currentState
                // null and matches neither item.
                val currentState: TorvenorStateObject? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent?.getSerializableExtra("currentState", TorvenorStateObject::class.java)
                } else {
                    intent?.getSerializableExtra("currentState") as TorvenorStateObject?
                }
                // Only the values "faq" and "close" reach the callbacks; any other itemClick
                // value, or no callbacks set, does nothing.
                if(intent?.getStringExtra("itemClick") == "faq") {
                    additionalFunctionalInterfaces?.onFaqClick(currentState)
                } else if(intent?.getStringExtra("itemClick") == "close") {
                    additionalFunctionalInterfaces?.onCloseClick(currentState)
                }
            }

        }
    }

    /**
     * Non-null only after an init succeeds; setConfig and start use it to detect a missing init.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null
    private var additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null

    /**
     * Shared by every init overload and always given an activity, so for fragment init the
     * receivers are tied to the fragment's activity. It throws before registering anything when
     * the environment is missing.
     */
    private fun createIntent(activity: ComponentActivity, config: TorvenorConfig) {
        // Check if Torvenor Environment is configured
        if (config.environment == null) throw TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment")

        intent = Intent(activity, TorvenorActivity::class.java)
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.9")
        intent.putExtra("navigation_graph", ViewIds.workflow)

        // The gateway event filter is always registered. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            activity,
            eventBroadcastReceiver,
            IntentFilter("in.torvenor.sdk.gateway.event"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The toolbar click filter is added only when toolbar callbacks exist. The same receiver
        // object serves both filters.
        if (additionalFunctionalInterfaces != null) {
            ContextCompat.registerReceiver(
                activity,
                eventBroadcastReceiver,
                IntentFilter("toolbar_item_click"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Init method will register activity for result contract.
     */
    @Throws(TorvenorException::class)
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig
    ) {
        // The listener must be the activity itself; when it is not, nothing is registered.
        if (activity !is WorkflowResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        } else {
            responseListener = WeakReference(activity)
        }

        createIntent(activity, config)

        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    /**
     * Init method will register activity for result contract.
     */
    @Throws(TorvenorException::class)
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig,
        additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null
    ) {
        // With only two arguments, Kotlin resolves to the overload that has no default parameter,
        // so this one runs only when a third argument is passed. The callbacks are stored first
        // because createIntent reads them to decide whether to listen for toolbar clicks.
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (activity !is WorkflowResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        } else {
            responseListener = WeakReference(activity)
        }

        createIntent(activity, config)

        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    /**
     * Init method for fragments. The intent and the event receivers use
     * [Fragment.requireActivity], the fragment registers for the result.
     */
    @Throws(TorvenorException::class)
    fun init(
        fragment: Fragment,
        config: TorvenorConfig
    ) {
        if (fragment !is WorkflowResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        } else {
            responseListener = WeakReference(fragment)
        }

        // requireActivity throws IllegalStateException when the fragment is not attached. The
        // result contract, however, is registered on the fragment itself, so the fragment's
        // lifecycle governs delivery.
        val activity = fragment.requireActivity()
        createIntent(activity, config)

        activityLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    /**
     * Init method for fragments. The intent and the event receivers use
     * [Fragment.requireActivity], the fragment registers for the result.
     */
    @Throws(TorvenorException::class)
    fun init(
        fragment: Fragment,
        config: TorvenorConfig,
        additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null
    ) {
        // Same ordering as the activity form: the callbacks come first so createIntent can
        // register the toolbar filter.
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (fragment !is WorkflowResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        } else {
            responseListener = WeakReference(fragment)
        }

        val activity = fragment.requireActivity()
        createIntent(activity, config)

        activityLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    /**
     * Replaces only the config extra on the stored intent, takes effect on the next start, and
     * needs a prior init.
     */
    fun setConfig(config: TorvenorConfig) {
        if (activityLauncher != null) {
            intent.putExtra("config", config)
        } else {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
    }

    /**
     * These convenience overloads pass null for the token and the additional data.
     */
    fun start(documentId: String, identifier: String) {
        start(documentId, identifier, null)
    }

    fun start(documentId: String, identifier: String, tokenId: String?) {
        start(documentId, identifier, tokenId, null)
    }

    fun start(
        documentId: String,
        identifier: String,
        tokenId: String?,
        additionalData: HashMap<String, String>?
    ) {
        // Each start writes all four extras, so a later start without a token overwrites the
        // previous token with null.
        if (activityLauncher != null) {
            intent.putExtra("customer_identifier", identifier)
            intent.putExtra("document_id", documentId)
            intent.putExtra("token_id", tokenId)
            intent.putExtra("additional_data", additionalData)
            activityLauncher!!.launch(intent)
        } else {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
    }

    /**
     * One unregisterReceiver call removes the receiver from both filters. The receiver was
     * registered on the activity used in init (the fragment's activity for fragment init), so that
     * activity is the one to pass here. Any exception is swallowed, so a repeat call or a call
     * before registration does not propagate.
     */
    fun unRegisterEvent(activity: ComponentActivity) {
        try {
            activity.unregisterReceiver(eventBroadcastReceiver)
        } catch (_: Exception) {

        }
    }

    /**
     * Fields are filled from the result data only when data is present, and errorCode takes the
     * result code when there is no error_code extra. Example: result 0 with null data gives "KYC
     * Failure", screen "starting_torvenor" and errorCode 0.
     */
    override fun onActivityResult(result: ActivityResult) {
        val intent = result.data
        val resultCode = result.resultCode
        val workflowResponse = WorkflowResponse()
        workflowResponse.code = resultCode
        intent?.let {
            workflowResponse.message = it.getStringExtra("message")
            workflowResponse.screen = it.getStringExtra("screen_name") ?: "starting_torvenor"
            workflowResponse.step = it.getStringExtra("step")
            workflowResponse.documentId = it.getStringExtra("document_id")
            workflowResponse.permissions = it.getStringArrayExtra("permissions")
            workflowResponse.failingUrl = it.getStringExtra("failing_url")
            workflowResponse.errorCode = it.getIntExtra("error_code", resultCode)
            workflowResponse.stackTrace = it.getStringExtra("stack_trace")
        }

        // 1001 is the only code treated as success. Only the message gets a fallback; the other
        // fields keep whatever the result data held.
        if (resultCode == 1001) {
            if (workflowResponse.message == null) {
                workflowResponse.message = "KYC Success"
            }
            val listener = responseListener.get()
            listener?.onWorkflowSuccess(workflowResponse)
        } else if (resultCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            // Permission failures force errorCode to the result code, ignoring any error_code
            // extra, and leave the message and screen as sent.
            workflowResponse.errorCode = resultCode
            val listener = responseListener.get()
            listener?.onWorkflowFailure(workflowResponse)
        } else {
            if (workflowResponse.message == null) {
                workflowResponse.message = "KYC Failure"
            }

            // Checks if screen name is missing
            if (workflowResponse.screen == null) {
                workflowResponse.screen = "starting_torvenor"
            }

            // Needed when the result data was null, because then the extras block never assigned
            // errorCode.
            workflowResponse.errorCode = workflowResponse.errorCode ?: resultCode

            val listener = responseListener.get()
            listener?.onWorkflowFailure(workflowResponse)
        }
    }


}
