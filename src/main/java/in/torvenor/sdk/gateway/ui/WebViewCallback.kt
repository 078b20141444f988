/*
 * Declares the callbacks through which a host hears about WebView events: JavaScript dialogs,
 * window creation and closing, page loads, errors, safe browsing hits, file downloads, request
 * interception, geolocation and file chooser prompts.
 */
package `in`.torvenor.sdk.gateway.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.Keep
import java.io.File

@Keep
interface WebViewCallback {
    fun onJsAlert()
    fun onJsPrompt()
    /**
     * Unlike the two dialog methods above, this one gets the JsResult; under WebChromeClient
     * rules, returning true means the implementer must call confirm or cancel on it.
     */
    fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean
    fun onCloseWindow()
    fun onRequestFocus(view: WebView?)
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?)
    fun onSafeBrowsingHit(request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?)
    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)
    fun onFileDownload(tempFile: File?, fileName: String?)
    /**
     * The response is what the default handling returned, null when the WebView loads the request
     * itself.
     */
    fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?)
    fun onPageFinished(url: String?)
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?)
    fun onCreateWindow(requestUrl: Uri?, resultMsg: Message?)
    /**
     * Under WebChromeClient rules, filePathCallback must get onReceiveValue exactly once, with
     * null to cancel.
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?)
}
