/*
 * Prepares a WebView for a JavaScript page and loads it. It clears stored form data, history and
 * cache, turns on JavaScript, DOM storage, popup windows and geolocation, registers the given
 * JavaScript interfaces, and only then loads the URL. The two smaller extensions just assign the
 * chrome and web view clients.
 */
package `in`.torvenor.sdk.gateway.binding

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import `in`.torvenor.sdk.gateway.model.JSInterface

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
@Keep
fun WebView.loadUrl(
    url: String?, jsInterfaceList: Collection<JSInterface>?
) {
    // This static switch turns off debugging for every WebView in the app process, not only this
    // one.
    WebView.setWebContentsDebuggingEnabled(false)
    clearFormData()
    clearHistory()
    clearCache(true)

    setLayerType(View.LAYER_TYPE_HARDWARE, null)

    val webViewSettings = settings
    webViewSettings.setSaveFormData(false)
    webViewSettings.javaScriptEnabled = true
    webViewSettings.domStorageEnabled = true
    requestFocus(View.FOCUS_DOWN)
    //Multiple window support
    webViewSettings.javaScriptCanOpenWindowsAutomatically = true
    // Pages loaded over HTTPS may not pull in HTTP resources.
    webViewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    webViewSettings.setSupportMultipleWindows(true)
    //Geoplocation support
    webViewSettings.setGeolocationEnabled(true)
    // Geolocation data is kept under the app's internal files directory.
    webViewSettings.setGeolocationDatabasePath(context.getFilesDir().path)

    // Each object is exposed to page JavaScript under its name. A null list adds nothing.
    // Added before loading: interfaces only reach pages loaded after they are added.
    jsInterfaceList?.forEach { jsi ->
        this.addJavascriptInterface(jsi.interfaceObject, jsi.name)
    }
    // With a null or empty URL nothing is loaded, so only the settings and interfaces are applied.
    if (!url.isNullOrEmpty()) {
        Log.d("TAG", "loadUrlBinding 47: $url")
        loadUrl(url)
    }
}

@Keep
fun WebView.setWebChromeClient(client: WebChromeClient) {
   this.webChromeClient = client
}

@Keep
fun WebView.setWebViewClient(client: WebViewClient) {
    this.webViewClient = client
}
