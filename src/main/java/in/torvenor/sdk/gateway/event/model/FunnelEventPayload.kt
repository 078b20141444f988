/*
 * Parses a funnel event payload. It reads an optional type string, wraps an optional error object
 * in FunnelEventErrorPayload, and copies each entry of an optional data object into a map. Nested
 * values in data stay as raw JSONObject or JSONArray instances and are not turned into maps.
 * Setters replace the parsed values but leave the source JSON from getJsonObject unchanged.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

@Keep
class FunnelEventPayload @Throws(JSONException::class) constructor(private val payload: JSONObject) {
    private var data: HashMap<String, Any> = HashMap()

    private var type: String? = null

    private var error: FunnelEventErrorPayload? = null

    init {
        if (this.payload.has("type")) {
            this.type =
                this.payload.getString("type")
        }
        if (this.payload.has("error")) {
            error =
                FunnelEventErrorPayload(this.payload.getJSONObject("error"))
        }
        if (this.payload.has("data")) {
            val dataJson = this.payload.getJSONObject("data")
            val iterator = dataJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                data[key] = dataJson[key]
            }
        }
    }

    fun getJsonObject(): JSONObject {
        return payload
    }

    fun getType(): String? {
        return type
    }

    /**
     * This returns the live map, so changes a caller makes appear in this payload.
     */
    fun getData(): HashMap<String, Any> {
        return data
    }

    fun getError(): FunnelEventErrorPayload? {
        return error
    }

    fun setData(data: HashMap<String, Any>) {
        this.data = data
    }

    fun setError(error: FunnelEventErrorPayload?) {
        this.error = error
    }

    fun setType(type: String?) {
        this.type = type
    }
}
