/*
 * Models one event given as JSON. documentId, txnId, entity, identifier and event are optional
 * strings, and a payload object is parsed into FunnelEventPayload, which in turn parses its own
 * error. All parsing happens once, in the constructor, and a JSONException from a nested payload
 * or error propagates out of it. Setters change only the parsed fields, and getJsonObject keeps
 * returning the source object unmodified.
 */
package `in`.torvenor.sdk.gateway.event.model

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
class GatewayEvent @Throws(JSONException::class) constructor(private val gatewayEvent: JSONObject) {

    private var documentId: String? = null
    private var txnId: String? = null
    private var entity: String? = null
    private var identifier: String? = null
    private var event: String? = null
    private var payload: FunnelEventPayload? = null

    /**
     * Every key is optional, and a missing key leaves its field null, so callers must null-check
     * each getter.
     */
    init {
        if (gatewayEvent.has("documentId")) {
            documentId = gatewayEvent.getString("documentId")
        }
        if (gatewayEvent.has("txnId")) {
            txnId = gatewayEvent.getString("txnId")
        }
        if (gatewayEvent.has("entity")) {
            entity = gatewayEvent.getString("entity")
        }
        if (gatewayEvent.has("identifier")) {
            identifier = gatewayEvent.getString("identifier")
        }
        if (gatewayEvent.has("event")) {
            event = gatewayEvent.getString("event")
        }
        if (gatewayEvent.has("payload")) {
            payload =
                FunnelEventPayload(gatewayEvent.getJSONObject("payload"))
        }
    }

    /**
     * Returns the object passed to the constructor, so later setter calls are not reflected in it.
     */
    fun getJsonObject(): JSONObject {
        return gatewayEvent
    }

    fun getEntity(): String? {
        return entity
    }

    fun getEvent(): String? {
        return event
    }

    fun getIdentifier(): String? {
        return identifier
    }

    fun getPayload(): FunnelEventPayload? {
        return payload
    }

    fun getTxnId(): String? {
        return txnId
    }

    fun getDocumentId(): String? {
        return documentId
    }

    fun setDocumentId(documentId: String?) {
        this.documentId = documentId
    }

    fun setEntity(entity: String?) {
        this.entity = entity
    }

    fun setEvent(event: String?) {
        this.event = event
    }

    fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

    fun setPayload(payload: FunnelEventPayload?) {
        this.payload = payload
    }

    fun setTxnId(txnId: String?) {
        this.txnId = txnId
    }
}
