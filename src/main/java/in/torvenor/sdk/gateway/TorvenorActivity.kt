/*
 * Activity that copies its launch extras into a view model, loads a navigation graph into its nav
 * host, and hands a result back to the caller. Each exit path goes through sendIntentResult before
 * finishing: a fragment result under TORVENOR_RESULT, the toolbar close button, a missing graph,
 * or an uncaught crash. onCreate installs the crash handler first. onStop puts back the handler
 * that was the default when the activity was built. onResume sets up the FAQ and close buttons
 * from the config, and their clicks broadcast TOOLBAR_ITEM_CLICK with the current state.
 */
package `in`.torvenor.sdk.gateway

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import java.io.File
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.util.HashMap

@Keep
class TorvenorActivity : AppCompatActivity(R.layout.torvenor_activity) {
    private var closeButton: ImageView? = null
    private var faqButton: ImageView? = null
    private val viewModel: TorvenorViewModel by viewModels()
    /**
     * Captured when the activity is constructed, before onCreate replaces it, so the crash handler
     * and onStop can hand back to the previous default.
     */
    val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Reuses the launching intent as the result. Each identifier keeps the caller's extra if
     * present and otherwise falls back to the view model, while txn_id always comes from the view
     * model. The bundle is added last, so its keys overwrite these. Its response_code becomes the
     * result code, for example 1002 for a missing graph; a bundle without that key gives 0.
     */
    private fun sendIntentResult(bundle: Bundle) {
        intent.putExtra("document_id", intent.getStringExtra("document_id") ?: viewModel.documentId)
        intent.putExtra("txn_id", viewModel.txnId)
        intent.putExtra("customer_identifier", intent.getStringExtra("customer_identifier") ?: viewModel.identifier)
        intent.putExtra("token_id", intent.getStringExtra("token_id") ?: viewModel.tokenId)
        intent.putExtra("mode", intent.getStringExtra("mode") ?: viewModel.mode)
        intent.putExtras(bundle)
        setResult(bundle.getInt("response_code"), intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Report any crash back to the caller as a result instead of killing the host app silently
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val stackTrace = try {
                // If building the trace itself throws, an empty trace is sent instead, so the
                // crash result still goes out.
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                throwable.printStackTrace(pw)
                sw.toString()
            } catch (e: Exception) {
                ""
            }
            val bundle = bundleOf(
                "response_code" to TorvenorConstants.RESPONSE_CODE_SDK_CRASH,
                "message" to throwable.message,
                "stack_trace" to stackTrace
            )
            sendIntentResult(bundle)
            finish()
            // A crash on the main thread leaves its looper dead, so finish never runs: it goes on to
            // the previous handler
            if (thread == Looper.getMainLooper().thread) {
                val previousHandler = defaultUncaughtExceptionHandler
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable)
                } else {
                    Process.killProcess(Process.myPid())
                }
            }

        }
        // These three use !!, so launching without aar_version, document_id or customer_identifier
        // fails here.
        viewModel.aarVersion = intent.getStringExtra("aar_version")!!
        viewModel.documentId = intent.getStringExtra("document_id")!!
        viewModel.identifier = intent.getStringExtra("customer_identifier")!!
        viewModel.tokenId = intent.getStringExtra("token_id")
        viewModel.mode = intent.getStringExtra("mode")
        viewModel.navigationGraph = intent.getIntExtra("navigation_graph", 0)
        // API 33 added the typed getSerializableExtra. On that path a missing config or
        // additional_data keeps the view model's current value, and below 33 a missing
        // additional_data does the same.
        if (Build.VERSION.SDK_INT >= 33) {
            viewModel.config =
                intent.getSerializableExtra("config", TorvenorConfig::class.java)
                    ?: viewModel.config
            viewModel.additionalData =
                intent.getSerializableExtra(
                    "additional_data", HashMap::class.java
                ) as HashMap<String, String>?
                    ?: viewModel.additionalData
        } else {
            viewModel.config = intent.getSerializableExtra("config") as TorvenorConfig
            (intent.getSerializableExtra("additional_data") as HashMap<String, String>?)?.let {
                viewModel.additionalData = it
            }
        }

        // Extras go into the view model before super.onCreate, which inflates the constructor's
        // layout and with it the nav host fragment.
        super.onCreate(savedInstanceState)
        // Fragments end the flow by posting a bundle under TORVENOR_RESULT, and that bundle's
        // response_code becomes the activity result.
        supportFragmentManager.setFragmentResultListener(
            TorvenorConstants.TORVENOR_RESULT, this
        ) { _, bundle ->
            sendIntentResult(bundle)
            try {
                // Clears the torvenor folder in the cache; a failed delete is ignored so finish
                // still runs.
                File("${cacheDir.path}${File.separator}torvenor").deleteRecursively()
            } catch (_: Exception) {
            }
            finish()
        }

        (supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment).navController.apply {
            // With no navigation_graph extra the default 0 lands in the else branch, and the
            // caller gets result code 1002.
            if (viewModel.navigationGraph != 0) {
                setGraph(viewModel.navigationGraph)
            } else {
                val bundle = bundleOf("response_code" to TorvenorConstants.RESPONSE_CODE_FAIL)
                sendIntentResult(bundle)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Views are looked up and listeners set again on every resume.
        closeButton = findViewById<ImageView>(R.id.toolbar_close)
        faqButton = findViewById<ImageView>(R.id.toolbar_faq)
        Log.d("TAG", "onResume: ${viewModel.config.faqButton}")
        // A null faqButton resource hides the icon. Otherwise a click only broadcasts itemClick
        // faq with the current state and leaves the activity open.
        if (viewModel.config.faqButton != null) {
            faqButton?.setBackgroundResource(viewModel.config.faqButton!!)
            faqButton?.visibility = View.VISIBLE

            faqButton?.setOnClickListener {
                val intent = Intent()
                Log.d("TAG", "onResume: faq")
                intent.action = TorvenorConstants.TOOLBAR_ITEM_CLICK
                intent.putExtra("itemClick", "faq")
                // Cast to Serializable so putExtra stores the state through its Serializable
                // overload.
                intent.putExtra("currentState", viewModel.currentState.get() as Serializable?)
                Log.d("TAG", "loadWebviewWithGivenUrl: ${viewModel.currentState.get()}")
                sendBroadcast(intent)

            }

        } else {
            faqButton?.visibility = View.GONE
        }


         if (viewModel.config.closeButton != null) {
             closeButton?.setBackgroundResource(viewModel.config.closeButton!!)
             closeButton?.visibility = View.VISIBLE

             // Close broadcasts the same event as faq, then ends with RESPONSE_CODE_CANCEL (-1000)
             // and the user_cancel message.
             closeButton?.setOnClickListener {
                 val intent = Intent()
                 intent.action = TorvenorConstants.TOOLBAR_ITEM_CLICK
                 intent.putExtra("itemClick", "close")
                 intent.putExtra("currentState", viewModel.currentState.get() as Serializable?)
                 Log.d("TAG", "loadWebviewWithGivenUrl: ${viewModel.currentState.get()}")
                 sendBroadcast(intent)

                 val bundle = bundleOf(
                     "response_code" to TorvenorConstants.RESPONSE_CODE_CANCEL,
                     "message" to resources.getString(R.string.user_cancel)
                 )
                 sendIntentResult(bundle)
                 finish()
             }
         }
        else{
             closeButton?.visibility = View.GONE

         }



    }

    override fun onStop() {
        // Restores the earlier handler so crashes after this activity stops are no longer sent
        // back as its result.
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler)
        super.onStop()
    }


}
