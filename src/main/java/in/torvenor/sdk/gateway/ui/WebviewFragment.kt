/*
 * Hosts the SDK's gateway web page and hands its outcome to the activity as a fragment result.
 * WebViewModel, which outlives the fragment's view, holds the URL, loading and progress flags,
 * clients and JavaScript bridges; the fragment observes those fields from onViewCreated until
 * onDestroyView and drives the WebView from them. A change of url runs loadCurrentUrl, which
 * starts a 60-second timer that swaps in the error page if progress has not reached 100. Back
 * presses, the cancel dialog and renderer crashes end in close(), which posts a result bundle for
 * the activity.
 */
package `in`.torvenor.sdk.gateway.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import `in`.torvenor.sdk.gateway.DrawableIds
import `in`.torvenor.sdk.gateway.R
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.binding.loadUrl
import `in`.torvenor.sdk.gateway.databinding.WebViewBinding
import `in`.torvenor.sdk.gateway.interfaces.GatewayEventListener
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorUrls
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base of the SDK's web screens (WorkflowFragment, OfflineKycWebView): shows the page of
 * [WebViewModel.url] in the torvenor_web_view layout, forwards the WebView's client callbacks
 * ([WebViewCallback], open for the subclasses), and handles back (cancel), pop-up windows, the
 * offline banner, the error page and the load timeout.
 * The gateway page is loaded when a subclass has not set another URL by the time the view starts.
 */
open class WebviewFragment : BaseFragment(R.layout.torvenor_web_view), WebViewCallback {
    /**
     * Nullable so late callbacks find no views; it survives onDestroyView because the persistent
     * view is reused, and is cleared only in onDestroy.
     */
    var binding: WebViewBinding? = null
    /**
     * Supplies this fragment as the owner for WebViewModel below; resolved once, on first use of
     * viewModel.
     */
    private val ownerProducer: Lazy<ViewModelStoreOwner> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProvider.forOwnerProducer { this })
    /**
     * Created on first access; as a ViewModel it outlives configuration changes, so the url, retry
     * count and downloaded file persist into a recreated fragment.
     */
    val viewModel: WebViewModel by ViewModelLazy(
        WebViewModel::class,
        FragmentViewModelStore.forViewModelFragment(ownerProducer),
        WebviewFragmentViewModelFactory.viewModelFactory,
        FragmentViewModelCreationExtras.forViewModelFragment(null, ownerProducer)
    )
    /**
     * Read only in onStart, where viewModel.getUrl builds the gateway address from it.
     */
    private val sessionViewModel: TorvenorViewModel by ViewModelLazy(
        TorvenorViewModel::class,
        WebviewFragmentActivityViewModelStore.forFragment(this),
        ActivityViewModelProviderFactory.forFragment(this),
        ActivityViewModelCreationExtras.forFragment(this, null)
    )
    /**
     * Kept so close() can disable it once a result is posted.
     */
    var onBackPressedCallback: OnBackPressedCallback? = null
    /**
     * The pending load timer; each start cancels the previous one, so only the latest load can
     * raise a timeout.
     */
    var timeout: Job? = null
    /**
     * Last real address loaded; it replaces about:blank, is the failing URL on renderer crashes
     * and decides which errors belong to the page.
     */
    private var lastUrl: String? = null
    /**
     * Null when registration failed or after onDestroyView, so unregistering is then skipped.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Every callback added by observe, kept so onDestroyView can detach them from the longer-lived
     * view model.
     */
    private val propertyCallbacks = ArrayList<Pair<Observable, Observable.OnPropertyChangedCallback>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model may outlive this instance, so each new fragment repoints the WebView
        // callbacks at itself.
        viewModel.webViewCallback = this
        // A message already present, such as one kept in the view model across recreation, is left
        // unchanged.
        if (viewModel.loadingMessage.get().isNullOrEmpty()) {
            viewModel.loadingMessage.set(getString(R.string.torvenor_starting))
        }
        // Funnel events of the page go to the host as the gateway event broadcast
        // (TorvenorWorkflowSession listens for it; the receiver is not exported, so the package is set).
        val appContext = requireContext().applicationContext
        viewModel.jsInterfaces.add(JSInterface("gatewayEventListener", GatewayEventListener { event ->
            appContext.sendBroadcast(
                Intent(TorvenorConstants.GATEWAY_EVENT).setPackage(appContext.packageName).putExtra("data", event)
            )
        }))
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        // Registered with this fragment as lifecycle owner, so it only intercepts back while the
        // fragment is started and is dropped when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
    }

    // The view (and the page in its WebView) is kept while the camera, video or offline KYC screens are
    // on top, so the page's pending file chooser is answered on the same page.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        getPersistentView(inflater, container, R.layout.torvenor_web_view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = WebViewBinding.bind(view)
        binding = b
        // A null client from the view model leaves the WebView's own in place, while the chrome
        // client is assigned even when null.
        viewModel.webViewClient.get()?.let { b.webView.webViewClient = it }
        b.webView.webChromeClient = viewModel.webChromeClient.get()
        b.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
        // Pull-to-refresh stays wired to reload but starts disabled; the error page's button calls
        // the same reload.
        b.swipeRefresh.setOnRefreshListener { reload() }
        b.swipeRefresh.isEnabled = false
        b.errorScreen.reloadButton.setOnClickListener { reload() }
        // Setting url anywhere, including in onStart, loads it through this observer; all five
        // observers are removed in onDestroyView.
        observe(viewModel.url) { loadCurrentUrl() }
        observe(viewModel.internet) { internetObservablePropertyChanged(it) }
        observe(viewModel.loadingMessage) { loadingMsgObservablePropertyChanged(viewModel.loadingMessage.get() ?: "") }
        observe(viewModel.loading) { progressChangeObservablePropertyChanged(it) }
        observe(viewModel.progress) { progressObservablePropertyChanged(viewModel.progress.get()) }
        // Property callbacks fire only on later changes, so the current message and loading state
        // are applied once here.
        loadingMsgObservablePropertyChanged(viewModel.loadingMessage.get() ?: "")
        progressChangeObservablePropertyChanged(viewModel.loading)
        registerNetworkCallback()
        // A view made again (configuration change) loads the page the view model kept; a kept view has it.
        if (!hasInitializedRootView && viewModel.url.get() != null) loadCurrentUrl()
        hasInitializedRootView = true
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground; only a null url is filled, so the page
        // is not reloaded, and the set fires the url observer added in onViewCreated.
        if (viewModel.url.get() == null) {
            viewModel.url.set(viewModel.getUrl(sessionViewModel, requireContext()))
        }
    }

    override fun onDestroyView() {
        // Timer, observers and network callback stop with the view; without clearing
        // propertyCallbacks the view model would keep calling this view, and the next
        // onViewCreated would add a second set.
        timeout?.cancel()
        propertyCallbacks.forEach { (observable, callback) -> observable.removeOnPropertyChangedCallback(callback) }
        propertyCallbacks.clear()
        networkCallback?.let {
            // unregisterNetworkCallback throws for a callback that is not registered; such
            // failures are ignored.
            try {
                connectivityManager()?.unregisterNetworkCallback(it)
            } catch (_: Exception) {
            }
        }
        networkCallback = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The WebView is destroyed here rather than in onDestroyView because the persistent view
        // is reused across views; loading is stopped first.
        binding?.webView?.let {
            it.stopLoading()
            it.destroy()
        }
        binding = null
        super.onDestroy()
    }

    private fun observe(observable: Observable, onChange: (Observable) -> Unit) {
        // If the view is already gone when a change arrives off the main thread, view is null and
        // the change is dropped.
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Page callbacks may change the view model off the main thread.
                if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) onChange(observable)
                else view?.post { onChange(observable) }
            }
        }
        observable.addOnPropertyChangedCallback(callback)
        propertyCallbacks.add(observable to callback)
    }

    /**
     * Returns without effect when there is no binding, no url, or about:blank with no earlier
     * page; for example about:blank after the gateway page was loaded loads that page again.
     */
    private fun loadCurrentUrl() {
        val b = binding ?: return
        var url = viewModel.url.get() ?: return
        // about:blank (set when the network comes back) drops the failed page; the last page
        // is then loaded afresh.
        if (url == "about:blank") url = lastUrl ?: return
        // Recorded before loading so onReceivedError can match errors of this page and about:blank
        // can return to it.
        lastUrl = url
        viewModel.loading.set(true)
        b.errorScreen.errorLayout.visibility = View.GONE
        b.webView.visibility = View.VISIBLE
        // The JavaScript bridges, including gatewayEventListener added in onCreate, are passed
        // with every load.
        b.webView.loadUrl(url, viewModel.jsInterfaces)
        startTimeout()
    }

    /**
     * Retry after an error: clears the timeout flag, counts the retry in the view model and loads
     * again.
     */
    private fun reload() {
        val b = binding ?: return
        viewModel.timedOut = false
        viewModel.retry++
        b.errorScreen.errorLayout.visibility = View.GONE
        b.webView.visibility = View.VISIBLE
        // A WebView that never committed a page has nothing for reload() to repeat, so the view
        // model's address is loaded instead.
        if (b.webView.url.isNullOrEmpty() || b.webView.url == "about:blank") loadCurrentUrl()
        else {
            viewModel.loading.set(true)
            b.webView.reload()
            startTimeout()
        }
    }

    /**
     * Runs in the view's lifecycle scope, so the timer also ends when the view is destroyed.
     */
    private fun startTimeout() {
        timeout?.cancel()
        timeout = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            delay(LOAD_TIMEOUT_MS)
            // onPageFinished does not cancel the timer, so progress alone decides: 85 after 60 000
            // ms shows the timeout error, 100 leaves the page as is.
            if (viewModel.progress.get() < 100) {
                viewModel.timedOut = true
                // Stopped first so the slow load does not continue behind the error page.
                binding?.webView?.stopLoading()
                showWebViewError(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT")
            }
        }
    }

    private fun connectivityManager(): ConnectivityManager? =
        context?.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    private fun registerNetworkCallback() {
        // Without a context or connectivity service nothing is registered.
        val manager = connectivityManager() ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Network callbacks arrive on a ConnectivityManager thread, so the handlers are
            // launched on the main thread in the view's scope.
            override fun onAvailable(network: Network) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { networkAvailable() }
            }

            override fun onLost(network: Network) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { networkLost() }
            }
        }
        try {
            manager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback
            )
            // Stored only after registration succeeds, so onDestroyView unregisters just what was
            // registered.
            networkCallback = callback
        } catch (_: Exception) {
        }
    }

    /**
     * False when there is no context or no active network.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager()?.activeNetworkInfo?.isConnected == true

    /** True while the page on show is the gateway's own (not a third-party page it opened). */
    fun isTorvenorPage(): Boolean {
        // The WebView's current address wins over the view model's, so pages reached by navigation
        // are checked as shown.
        val url = binding?.webView?.url ?: viewModel.url.get() ?: return false
        // Prefix match against the three environment base URLs: any address beginning with the
        // production base URL counts, whatever its path.
        return listOf(TorvenorUrls.getSandboxUrl(), TorvenorUrls.getProductionUrl(), TorvenorUrls.getDevelopmentUrl())
            .any { url.startsWith(it) }
    }

    /**
     * Swaps the WebView for the error page; returns when no binding exists.
     */
    fun showWebViewError(errorCode: Int, description: String) {
        val b = binding ?: return
        // Cancelled so the timer cannot show the error page a second time.
        timeout?.cancel()
        viewModel.loading.set(false)
        b.swipeRefresh.isRefreshing = false
        b.progressBarLayout.visibility = View.GONE
        b.webView.visibility = View.GONE
        b.errorScreen.errorLayout.visibility = View.VISIBLE
        // Unknown codes fall back to the ERROR_UNKNOWN heading and the generic page-load icon;
        // WebViewClient.ERROR_TIMEOUT from startTimeout, for example, shows the code text -8.
        b.errorScreen.errorHeadingText.text =
            viewModel.errorHeadingTextMap[errorCode] ?: viewModel.errorHeadingTextMap[WebViewClient.ERROR_UNKNOWN]
        b.errorScreen.errorCodeText.text = errorCode.toString()
        b.errorScreen.errorDescriptionText.text = description
        b.errorScreen.errorPageIcon.setImageResource(viewModel.errorIconMap[errorCode] ?: DrawableIds.ic_page_load_error)
    }

    /** Back closes an open pop-up window first; otherwise it asks whether to cancel the flow. */
    private fun onBackPressed() {
        val b = binding
        // Any child of webViewLayout counts as a pop-up window, so back closes all of them before
        // the cancel dialog is offered.
        if (b != null && b.webViewLayout.childCount > 0) {
            onCloseWindow()
            return
        }
        // Yes reports a cancel with the address on show; No only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(viewModel.cancelMessage)
            .setPositiveButton(R.string.torvenor_yes) { _, _ ->
                close(
                    TorvenorConstants.RESPONSE_CODE_CANCEL, getString(R.string.user_cancel),
                    TorvenorConstants.RESPONSE_CODE_CANCEL, binding?.webView?.url
                )
            }
            .setNegativeButton(R.string.torvenor_no, null)
            .show()
    }

    /** Ends the flow with a result for TorvenorActivity. */
    open fun close(responseCode: Int, message: String, errorCode: Int, url: String?) {
        // Disabled so later back presses go past this fragment once the result is posted; the
        // fragment itself is not removed here.
        onBackPressedCallback?.isEnabled = false
        // Posted on the activity's fragment manager, so a listener registered there for
        // TORVENOR_RESULT receives the bundle; failing_url may be null.
        requireActivity().supportFragmentManager.setFragmentResult(
            TorvenorConstants.TORVENOR_RESULT, bundleOf(
                "response_code" to responseCode, "message" to message,
                "error_code" to errorCode, "failing_url" to url
            )
        )
    }

    /**
     * Receives each download the WebView starts; does nothing unless a subclass overrides it.
     */
    open fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
    }

    /** Progress text from a web flow (OKycWebCallback). */
    open fun onMessage(msg: String) {
        // Safe to call off the main thread only because the loadingMessage observer posts the
        // update to it.
        viewModel.loadingMessage.set(msg)
    }

    /** Outcome of a web flow (OKycWebCallback); the subclasses report theirs through close(). */
    open fun onResult(status: String, message: String) {
    }

    override fun onJsAlert() {
    }

    override fun onJsPrompt() {
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean = false

    override fun onCloseWindow() {
        // Destroys each pop-up WebView before removing it so its page is released; other children
        // are only removed.
        binding?.webViewLayout?.let { layout ->
            for (i in 0 until layout.childCount) (layout.getChildAt(i) as? WebView)?.destroy()
            layout.removeAllViews()
        }
    }

    override fun onRequestFocus(view: WebView?) {
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) {
        // A WebView cannot be used once its renderer is gone, so the flow ends with the crash code
        // and the last loaded address.
        close(
            TorvenorConstants.RESPONSE_CODE_WEB_VIEW_CRASH, "WebView render process gone",
            TorvenorConstants.RESPONSE_CODE_WEB_VIEW_CRASH, lastUrl
        )
    }

    override fun onSafeBrowsingHit(request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
    }

    /** Errors of the page itself (not of its sub-resources) show the error page. */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        // Example: a failing image address matching neither lastUrl nor the page on show is
        // ignored; a null failing URL is treated as the page itself.
        if (failingUrl == null || failingUrl == lastUrl || failingUrl == binding?.webView?.url) {
            showWebViewError(errorCode, description ?: "")
        }
    }

    override fun onFileDownload(tempFile: File?, fileName: String?) {
        // Kept in the view model so it survives fragment recreation; the file name is not used.
        viewModel.downloadedFile = tempFile
    }

    override fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?) {
    }

    override fun onPageFinished(url: String?) {
        // Only stops the refresh spinner; the load timer keeps running and checks progress.
        binding?.swipeRefresh?.isRefreshing = false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Also covers navigations the page starts itself, such as links and redirects, not only
        // loads from loadCurrentUrl.
        viewModel.loading.set(true)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Every origin is refused, and retain is false so the refusal is not remembered.
        callback?.invoke(origin, false, false)
    }

    /** A page opening a new window gets a pop-up WebView over the page (closed by back or the page). */
    override fun onCreateWindow(requestUrl: Uri?, resultMsg: Message?) {
        val b = binding ?: return
        val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return
        // The pop-up runs JavaScript and DOM storage, keeps its links inside itself through a
        // plain WebViewClient, and shares the chrome client so its close and new-window requests
        // come back here.
        val popup = WebView(requireContext())
        popup.settings.javaScriptEnabled = true
        popup.settings.domStorageEnabled = true
        popup.webViewClient = WebViewClient()
        popup.webChromeClient = viewModel.webChromeClient.get()
        b.webViewLayout.addView(popup, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The transport must hold the pop-up before sendToTarget hands it back to the opening
        // WebView.
        transport.webView = popup
        resultMsg.sendToTarget()
    }

    /** Without a handler of its own the page's file chooser is answered with nothing chosen. */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        // Answering null ends the pending request so the page can open a chooser again.
        filePathCallback?.onReceiveValue(null)
    }

    companion object {
        /**
         * Sixty seconds for a page to reach 100 percent progress before the timeout error page.
         */
        private const val LOAD_TIMEOUT_MS = 60_000L
    }
}
