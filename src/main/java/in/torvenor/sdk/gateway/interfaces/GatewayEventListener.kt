/*
 * Lets page JavaScript pass raw event strings to a Kotlin callback; sendEvent runs on a WebView
 * background thread, not the main thread.
 */
package `in`.torvenor.sdk.gateway.interfaces

import android.webkit.JavascriptInterface

import androidx.annotation.Keep

@Keep
class GatewayEventListener(val eventListener: GatewayEventCallback) {

    @JavascriptInterface
    fun sendEvent(event: String) {
        eventListener.onEvent(event)
    }

    fun interface GatewayEventCallback {
        fun onEvent(event: String)
    }
}
