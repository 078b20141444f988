/*
 * Holds an observable current state and settable configuration, identifier and optional
 * transaction values, plus a helper that turns a color resource into a hex color string.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import android.content.Context
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import java.util.HashMap

@Keep
open class TorvenorViewModel : ViewModel() {
    val currentState: ObservableField<Any> = ObservableField()
    var navigationGraph: Int = 0
    /**
     * Reading config, identifier or documentId before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: TorvenorConfig
    lateinit var identifier: String
    lateinit var documentId: String
    var additionalData : HashMap<String,String>? = null
    var aarVersion: String = "4.0.8"
    var txnId: String? = null
    var tokenId: String? = null
    var mode: String? = null

    fun getColorObject(context: Context, colorId: Int): String {
        var colorCode = "#3F51B5"
        try {
            val color = ContextCompat.getColor(context,colorId)
            // An opaque color such as 0xFF3F51B5 gives #ff3f51b5, eight lowercase digits with
            // alpha first.
            colorCode = "#" + Integer.toHexString(color)
        } catch (exception: java.lang.Exception) {
            // keep the default color
        }
        return colorCode
    }
}
