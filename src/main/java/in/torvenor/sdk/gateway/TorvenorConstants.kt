/*
 * Shared keys and codes: result codes sent through setResult, the fragment-result key the activity
 * listens on, and broadcast action names for toolbar clicks and gateway events.
 */
package `in`.torvenor.sdk.gateway

import androidx.annotation.Keep

@Keep
public object TorvenorConstants {
    public const val RESPONSE_CODE_SUCCESS: Int = 1001
    public const val RESPONSE_CODE_FAIL: Int = 1002
    public const val RESPONSE_CODE_WEB_VIEW_CRASH: Int = 1003
    public const val RESPONSE_CODE_SDK_CRASH: Int = 1004
    public const val RESPONSE_CODE_CANCEL: Int = -1000
    public const val TORVENOR_RESULT: String = "torvenor_result"
    public const val GATEWAY_EVENT: String = "in.torvenor.sdk.gateway.event"
    public const val TOOLBAR_ITEM_CLICK: String = "toolbar_item_click"
}
