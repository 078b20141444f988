/*
 * Wraps a JSON error object and copies its optional code, message and description strings into
 * fields when it is built. The setters change only those fields, and getJsonObject still returns
 * the original object, so edits made through the setters never show up there.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
class FunnelEventErrorPayload @Throws(JSONException::class) constructor(private val error: JSONObject) {

    private var code: String? = null
    private var message: String? = null
    private var description: String? = null

    /**
     * A key missing from the JSON leaves its field null instead of causing an error.
     */
    init {
        if (error.has("code")) {
            this.code = error.getString("code")
        }
        if (error.has("message")) {
            this.message = error.getString("message")
        }
        if (error.has("description")) {
            this.description = error.getString("description")
        }
    }

    fun getJsonObject(): JSONObject {
        return error
    }

    fun getCode(): String? {
        return this.code
    }

    fun getDescription(): String? {
        return this.description
    }

    fun getMessage(): String? {
        return this.message
    }

    fun setCode(code: String?) {
        this.code = code
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setMessage(message: String?) {
        this.message = message
    }
}
