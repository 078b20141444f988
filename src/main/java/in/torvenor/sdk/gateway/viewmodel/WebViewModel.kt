/*
 * Backs a WebView that hosts the e-sign gateway. The WebViewClient and WebChromeClient are built
 * once, at construction, and published with loading and progress state as observable fields for
 * data binding. Most page, window, dialog and file-chooser events are passed to webViewCallback,
 * which is read when each event fires, so it can be assigned after construction. Loading, progress
 * and geolocation prompt state update here whether or not a callback is set. getUrl turns a
 * TorvenorViewModel's ids and config into the gateway login URL and stores a fresh txnId on that
 * model.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewClient.ERROR_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_BAD_URL
import android.webkit.WebViewClient.ERROR_CONNECT
import android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
import android.webkit.WebViewClient.ERROR_FILE
import android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_IO
import android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_REDIRECT_LOOP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.webkit.WebViewClient.ERROR_UNSAFE_RESOURCE
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME

import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import `in`.torvenor.sdk.gateway.DrawableIds
import `in`.torvenor.sdk.gateway.StringResources
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebViewCallback

import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import org.json.JSONObject

@Keep
class WebViewModel : ViewModel() {
    companion object {
        /**
         * Every create call returns a new WebViewModel and ignores modelClass and extras. The cast
         * is unchecked, so a request for another class is not rejected here but fails where the
         * result is used.
         */
        private val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                return WebViewModel() as T
            }
        }
        fun getFactory(): ViewModelProvider.Factory = Factory
    }

    /**
     * Set by onGeolocationPermissionsShowPrompt so a later answer can be given through
     * callback.invoke. Each new prompt overwrites the stored origin and callback.
     */
    var geoLocationOrigin: String? = null
    var geoLocationPermissionCallback: GeolocationPermissions.Callback? = null

    val url = ObservableField<String>()
    val webViewClient = ObservableField<WebViewClient>()
    val webChromeClient = ObservableField<WebChromeClient>()
    /**
     * Starts true and is only ever set false, in onPageFinished; nothing in this class sets it
     * back to true.
     */
    val loading = ObservableBoolean(true)
    val loadingMessage = ObservableField("")
    var cancelMessage = StringResources.cancel_message
    val jsInterfaces = ObservableArrayList<JSInterface>()
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var webViewCallback : WebViewCallback? = null
    var fileChooserParams : FileChooserParams? = null
    /**
     * Filled by createErrorMap and keyed by WebViewClient ERROR_ codes. Both maps hold the same
     * keys, so a code that has a heading also has an icon.
     */
    val errorHeadingTextMap = HashMap<Int,String>()
    val errorIconMap = HashMap<Int,Int>()
    var internet = ObservableBoolean(true)
    var retry = 1
    var timedOut = false
    var progress = ObservableInt(0)
    var downloadedFile : File? = null

    init {
        createErrorMap()
        webViewClient.set(object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loading.set(false)
                webViewCallback?.onPageFinished(url)

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webViewCallback?.onPageStarted(view, url, favicon)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // The resource-based overload exists only from M. This check and the one in the
                // older overload let each error reach webViewCallback through just one of them.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    webViewCallback?.onReceivedError(
                        error.errorCode,
                        error.description.toString(),
                        request?.url.toString()
                    )
                }
            }

            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                webViewCallback?.onRenderProcessGone(view,detail)
                // Returning true tells WebView the loss was handled; returning false would let the
                // system kill the app process. The WebView in view cannot be used again
                // afterwards.
                return true
            }

            @RequiresApi(Build.VERSION_CODES.O_MR1)
            override fun onSafeBrowsingHit(
                view: WebView?,
                request: WebResourceRequest?,
                threatType: Int,
                callback: SafeBrowsingResponse?
            ) {
                super.onSafeBrowsingHit(view, request, threatType, callback)
                webViewCallback?.onSafeBrowsingHit(request,threatType,callback)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // super returns null, so WebView loads the resource itself. webViewCallback only
                // observes and cannot change what is returned. WebView calls this off the UI
                // thread.
                val resourceResponse = super.shouldInterceptRequest(view, request)
                webViewCallback?.shouldInterceptRequest(request,resourceResponse)
                return resourceResponse
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // On M and above, the super call in the newer overload also routes main-frame
                // errors here. This check stops them from reaching webViewCallback twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    webViewCallback?.onReceivedError(errorCode,description, failingUrl)
                }
            }
        })
        webChromeClient.set(object : WebChromeClient(){
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                webViewCallback?.onCloseWindow()
                // The window is destroyed after webViewCallback is notified, so any reference to
                // it is unusable from then on.
                window?.destroy()
            }

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                try{
                // For a tapped link, the hit-test extra holds the link target. A null or empty
                // extra is passed on as a null Uri, and any exception only skips the notification.
                val newWebView = view.hitTestResult
                webViewCallback?.onCreateWindow(if(newWebView.extra.isNullOrEmpty()) null else Uri.parse(newWebView.extra), resultMsg)
                }
                catch (e : Exception){}
                // With a non-null resultMsg this returns true, which promises a new window, so
                // webViewCallback must send resultMsg carrying a WebView. With a null one, super
                // returns false and no window opens.
                return if(resultMsg != null) true
                else  super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback
            ) {
                geoLocationOrigin = origin
                geoLocationPermissionCallback = callback
                webViewCallback?.onGeolocationPermissionsShowPrompt(origin,callback)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // super returns false, so WebView still shows its own alert; webViewCallback is
                // only told that one appeared. onJsPrompt below works the same way.
                val superJsAlert = super.onJsAlert(view, url, message, result)
                webViewCallback?.onJsAlert()
                return superJsAlert
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // True means webViewCallback has taken over the dialog and must confirm or cancel
                // result itself.
                return webViewCallback?.onJsConfirm(view,url,message,result)!!
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                val superOnJsPrompt = super.onJsPrompt(view, url, message, defaultValue, result)
                webViewCallback?.onJsPrompt()
                return superOnJsPrompt
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                // All requested resources are granted at once to an origin matching a gateway
                // base; every other origin, such as a third-party frame, is denied all of them.
                if (isGatewayOrigin(request.origin)) request.grant(request.resources)
                else request.deny()
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d("TAG", "onProgressChanged: 256 $newProgress")
                progress.set(newProgress)
            }

            override fun onRequestFocus(view: WebView?) {
                super.onRequestFocus(view)
                webViewCallback?.onRequestFocus(view)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(
                webView: WebView,
                callback: ValueCallback<Array<Uri>>?,
                params: FileChooserParams?
            ): Boolean {
                // Returning true claims the chooser, so webViewCallback must answer callback, with
                // null to cancel.
                webViewCallback?.onShowFileChooser(callback,params)
                return true
            }

        })
    }

    /**
     * Covers fifteen error codes on every API level, plus ERROR_UNSAFE_RESOURCE from O. Looking up
     * any other code in either map gives null.
     */
    private fun createErrorMap() {
        errorHeadingTextMap[ERROR_UNKNOWN] = "Generic error"
        errorHeadingTextMap[ERROR_HOST_LOOKUP] = "Server or proxy hostname lookup failed"
        errorHeadingTextMap[ERROR_UNSUPPORTED_AUTH_SCHEME] =
            "Unsupported authentication scheme (not basic or digest)"
        errorHeadingTextMap[ERROR_AUTHENTICATION] = "User authentication failed on server"
        errorHeadingTextMap[ERROR_PROXY_AUTHENTICATION] = "User authentication failed on proxy"
        errorHeadingTextMap[ERROR_CONNECT] = "Failed to connect to the server"
        errorHeadingTextMap[ERROR_IO] = "Failed to read or write to the server"
        errorHeadingTextMap[ERROR_TIMEOUT] = "Connection timed out"
        errorHeadingTextMap[ERROR_REDIRECT_LOOP] = "Too many redirects"
        errorHeadingTextMap[ERROR_UNSUPPORTED_SCHEME] = "Unsupported URI scheme"
        errorHeadingTextMap[ERROR_FAILED_SSL_HANDSHAKE] = "Failed to perform SSL handshake"
        errorHeadingTextMap[ERROR_BAD_URL] = "Malformed URL"
        errorHeadingTextMap[ERROR_FILE] = "Generic file error"
        errorHeadingTextMap[ERROR_FILE_NOT_FOUND] = "File not found"
        errorHeadingTextMap[ERROR_TOO_MANY_REQUESTS] = "Too many requests during this load"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            errorHeadingTextMap[ERROR_UNSAFE_RESOURCE] =
                "Resource load was canceled by Safe Browsing"
        }


        // Icons are grouped by cause, so several codes share one drawable; for example, all three
        // authentication codes map to ic_auth_error.
        errorIconMap[ERROR_UNKNOWN] = DrawableIds.ic_page_load_error
        errorIconMap[ERROR_HOST_LOOKUP] = DrawableIds.ic_no_wifi
        errorIconMap[ERROR_UNSUPPORTED_AUTH_SCHEME] = DrawableIds.ic_auth_error
        errorIconMap[ERROR_AUTHENTICATION] = DrawableIds.ic_auth_error
        errorIconMap[ERROR_PROXY_AUTHENTICATION] = DrawableIds.ic_auth_error
        errorIconMap[ERROR_CONNECT] = DrawableIds.ic_no_wifi
        errorIconMap[ERROR_IO] = DrawableIds.ic_server_error
        errorIconMap[ERROR_TIMEOUT] = DrawableIds.time_out_icon
        errorIconMap[ERROR_REDIRECT_LOOP] = DrawableIds.ic_server_error
        errorIconMap[ERROR_UNSUPPORTED_SCHEME] =DrawableIds.ic_no_wifi
        errorIconMap[ERROR_FAILED_SSL_HANDSHAKE] = DrawableIds.ic_link_error
        errorIconMap[ERROR_BAD_URL] = DrawableIds.ic_link_error
        errorIconMap[ERROR_FILE] = DrawableIds.ic_page_load_error
        errorIconMap[ERROR_FILE_NOT_FOUND] = DrawableIds.ic_page_load_error
        errorIconMap[ERROR_TOO_MANY_REQUESTS] = DrawableIds.ic_server_error
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            errorIconMap[ERROR_UNSAFE_RESOURCE] = DrawableIds.ic_warning
        }
    }

    private fun isGatewayOrigin(origin: Uri?): Boolean {
        if (origin == null) return false
        return listOf(TorvenorUrls.getSandboxUrl(), TorvenorUrls.getProductionUrl(), TorvenorUrls.getDevelopmentUrl()).any {
            val base = Uri.parse(it)
            base.scheme.equals(origin.scheme, true) && base.host.equals(origin.host, true) && base.port == origin.port
        }
    }

    // Falls back to a default colour when the resource cannot be resolved
    private fun getColorFromHex(context: Context, colorInt: Int): Any {
        try {
            // getColor returns ARGB. The mask drops alpha and %06x pads to six lowercase digits,
            // so 0xFF0000FF becomes #0000ff. Both paths return a String.
            return String.format("#%06x", ContextCompat.getColor(context, colorInt) and 0x00ffffff)
        }
        catch (e : Exception){}
        return  "#3F51B5"
    }

    /**
     * Each call stores a new txnId on torvenorViewModel, so the model only matches the latest URL
     * built. The query follows the '#', so it belongs to the fragment, which is not sent to the
     * server. For example: base/#/gateway/login/DOC/0.42/ID?android_sdk_version=X&method=face.
     */
    fun getUrl(torvenorViewModel: TorvenorViewModel, context: Context) :String{
        val config = torvenorViewModel.config
        val baseUrl = when(config.environment){
            TorvenorEnvironment.SANDBOX -> TorvenorUrls.getSandboxUrl()
            TorvenorEnvironment.PRODUCTION -> TorvenorUrls.getProductionUrl()
            TorvenorEnvironment.DEVELOPMENT -> TorvenorUrls.getDevelopmentUrl()
            else -> TorvenorUrls.getProductionUrl()
        }
        // Math.random gives a double in [0,1), so the id reads like 0.7315, and the same text goes
        // into the path and onto the model.
        val txnId = Math.random().toString()
        torvenorViewModel.txnId = txnId
        val urlBuilder = StringBuilder(baseUrl)
        urlBuilder.append("/#/gateway/login/")
            .append(torvenorViewModel.documentId)
            .append("/")
            .append(txnId)
            .append("/")
            .append(torvenorViewModel.identifier)
        // A HashMap, so parameter order in the URL is not fixed. A later write replaces an earlier
        // value, so additionalData, applied last, can override logo, method, theme or any other
        // key.
        val map = HashMap<String,String>()
        if(!TextUtils.isEmpty(config.logo)) map["logo"] = config.logo!!
        if(!TextUtils.isEmpty(torvenorViewModel.tokenId))map["token_id"] = torvenorViewModel.tokenId!!
        // FP and IRIS both send method=biometric, IRIS also adds bioMode=iris, FACE sends
        // method=face, and any other mode sends no method.
        if(config.serviceMode == TorvenorServiceMode.FP) map["method"] = "biometric"
        if(config.serviceMode == TorvenorServiceMode.FACE) map["method"] = "face"
        if(config.serviceMode == TorvenorServiceMode.IRIS) map["method"] = "biometric"
        if(config.serviceMode == TorvenorServiceMode.IRIS) map["bioMode"] = "iris"
        // Always added, so the map is never empty and the URL always gets a '?'.
        map["android_sdk_version"] = torvenorViewModel.aarVersion
        if(config.otherParams?.whitelabelType != null) map["whitelabel_type"] = config.otherParams!!.whitelabelType!!
        if(config.theme != null) {
            val jsonObject = JSONObject()
            // A colour resource id above zero wins over the hex string. The hex value is used only
            // when no id is set and is sent exactly as given.
            if(config.theme!!.primaryColor > 0) jsonObject.put(
                "PRIMARY_COLOR",
                getColorFromHex(context, config.theme!!.primaryColor)
            )
            else if(!TextUtils.isEmpty(config.theme!!.primaryColorHex)) jsonObject.put(
                "PRIMARY_COLOR",
                config.theme!!.primaryColorHex
            )
            if(config.theme!!.secondaryColor > 0) jsonObject.put("SECONDARY_COLOR", getColorFromHex(context, config.theme!!.secondaryColor))
            else if(!TextUtils.isEmpty(config.theme!!.secondaryColorHex)) jsonObject.put(
                "SECONDARY_COLOR",
                config.theme!!.secondaryColorHex
            )
            if(!TextUtils.isEmpty(config.theme!!.fontFamily)) jsonObject.put("FONT_FAMILY",config.theme!!.fontFamily)
            if(!TextUtils.isEmpty(config.theme!!.fontUrl)) jsonObject.put("FONT_URL",config.theme!!.fontUrl)
            if(!TextUtils.isEmpty(config.theme!!.fontFormat)) jsonObject.put("FONT_FORMAT",config.theme!!.fontFormat)
            // The theme JSON is encoded once here, and the loop below skips encoding the theme key
            // so it is not encoded twice. For example, {"PRIMARY_COLOR":"#3366cc"} becomes
            // %7B%22PRIMARY_COLOR%22%3A%22%233366cc%22%7D. If encoding throws, the theme is left
            // out.
            try {
                val themeEncodedString =
                    URLEncoder.encode(jsonObject.toString(), StandardCharsets.UTF_8.toString())
                map["theme"] = themeEncodedString
            }
            catch (e : Exception){}
        }
        if(torvenorViewModel.additionalData != null && torvenorViewModel.additionalData!!.isNotEmpty()){
            val additionalData = torvenorViewModel.additionalData!!
            for((key,value) in additionalData){
                // keys with the "dg_" prefix are passed on without it
                if(!key.startsWith("dg_")){
                    map[key] = value
                    continue
                }
                // Drops the three prefix characters, so dg_ref becomes ref. If a plain ref is also
                // present, whichever the iteration reaches last wins.
                val newKey = key.substring(3)
                map[newKey] = value
            }
        }
        // first turns true after the first pair, so that pair gets '?' and every later one gets
        // '&'.
        var first = false
        for((key,value) in map){
            if(first){
                urlBuilder.append("&")
            }
            else{
                first = true
                urlBuilder.append("?")
            }
            // Values are form-encoded as UTF-8, so a space becomes + and & becomes %26. Keys are
            // appended unencoded, and a theme key from additionalData is also left unencoded.
            urlBuilder.append(key).append("=").append(if (key == "theme") value else URLEncoder.encode(value, StandardCharsets.UTF_8.toString()))
        }
        return urlBuilder.toString()
    }

}
