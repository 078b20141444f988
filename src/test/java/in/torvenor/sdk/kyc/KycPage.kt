package `in`.torvenor.sdk.kyc

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper on by [seconds] of virtual time (coroutine delays, posted work). */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Calls a bridge object the code registered on the WebView, as the page's script would. */
fun WebView.js(bridge: String, method: String, vararg args: Any?): Any? {
    // Fails if the code never registered a bridge under that name.
    val target = shadowOf(this).getJavascriptInterface(bridge) ?: error("no bridge $bridge")
    // Only @JavascriptInterface methods are reachable from page script, so only those are matched;
    // first() throws when none fits name and argument count.
    return target.javaClass.methods.first {
        it.name == method && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
    }.invoke(target, *args)
}

/** The page's file input, as WebView hands it to the chrome client. */
class ChooserParams(private val capture: Boolean, private vararg val types: String) : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes(): Array<String> = arrayOf(*types)
    override fun isCaptureEnabled() = capture
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    /**
     * Uses the first accept type, so at least one type must be given.
     */
    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType(types.first())
}

/** The page opens its file input; what the app answers is collected in the returned list. */
fun WebView.chooseFile(capture: Boolean, vararg types: String): MutableList<Array<Uri>?> {
    val answers = ArrayList<Array<Uri>?>()
    // Each answer the app sends back is recorded, including null.
    shadowOf(this).webChromeClient.onShowFileChooser(this, ValueCallback { answers += it }, ChooserParams(capture, *types))
    // Answers posted to the looper arrive before the list is returned.
    idle()
    return answers
}

/**
 * The primary navigation fragment is the destination on screen; null before any navigation.
 */
fun FragmentActivity.currentScreen(): Fragment? =
    (supportFragmentManager.findFragmentById(`in`.torvenor.sdk.gateway.R.id.nav_host_container) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/** A host screen of the SDK's workflow entry (the app's is HomePage). */
class WorkflowHost : ComponentActivity(), WorkflowResponseListener {
    val session = TorvenorWorkflowSession()
    val responses = ArrayList<WorkflowResponse>()
    val events = ArrayList<GatewayEvent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session is set up in onCreate, before start() can launch the SDK.
        session.init(this, TorvenorConfig())
    }

    override fun onWorkflowSuccess(response: WorkflowResponse) { responses += response }
    override fun onWorkflowFailure(response: WorkflowResponse) { responses += response }
    override fun onGatewayEvent(event: GatewayEvent) { events += event }
}

/** The caller, the SDK activity its session launched, and the launch intent. */
class Flow<A : ComponentActivity>(val caller: A, val launch: Intent) {
    /**
     * setup() runs the SDK activity through create, start and resume.
     */
    val sdk: ActivityController<TorvenorActivity> = Robolectric.buildActivity(TorvenorActivity::class.java, launch).setup()
    val activity: TorvenorActivity get() = sdk.get()
    val web: WebView get() = activity.findViewById(`in`.torvenor.sdk.gateway.R.id.webView)

    /**
     * Lets the SDK's posted work, such as loading the page, run before the test looks at it.
     */
    init { idle() }

    /** Hands the SDK activity's result back to the caller, as the system does once it finished. */
    fun returnResult(): Int {
        val shadow = shadowOf(activity)
        // A result is only handed back once the SDK screen has finished.
        check(activity.isFinishing) { "the SDK screen is still open" }
        // Passing the launch intent matches the result to the request the caller made.
        shadowOf(caller).receiveResult(launch, shadow.resultCode, shadow.resultIntent)
        idle()
        return shadow.resultCode
    }
}

fun startWorkflow(): Flow<WorkflowHost> {
    val host = Robolectric.buildActivity(WorkflowHost::class.java).setup().get()
    host.session.start("DOC-7", "9876543210", "TOKEN-1")
    // The session started the SDK for result; that intent builds the Flow.
    return Flow(host, shadowOf(host).nextStartedActivityForResult.intent)
}
