package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Holds information about a workflow state transition or error condition.
 *
 * It contains details about the screen associated with the action, state codes, error information,
 * and the step in the workflow, parsed from a JSON string.
 */
@Keep
class TorvenorStateObject(objectData: String?) : Serializable {
    /**
     * The screen associated with this state object.
     *
     * Identifies the UI screen where this state change occurred.
     *
     */
    var screen: String = "Not available"

    /**
     * The identifier for this state type.
     *
     */
    var stateCode: String = "Not available"

    /**
     * The specific error code if this represents an error state.
     *
     */
    var errorCode: String = "Not available"

    /**
     * A human-readable message describing the state or error.
     *
     */
    var message: String = "An error occured"

    /**
     * The step in the workflow where this state occurred.
     *
     */
    var step: String = "N/A"

    /**
     * Defaults to "Not available" when the key is absent, like the other string fields.
     */
    var optionalOrMandatory: String = "Not available"

    /**
     * A null or malformed objectData raises JSONException, caught below, leaving every field at
     * its default.
     */
    init {
        try {
            val dataObj = JSONObject(objectData)
            if (dataObj.has("screen")) {
                screen = dataObj.getString("screen")
            }
            // Keys use snake_case here except optionalOrMandatory, which is read in camelCase.
            if (dataObj.has("state_code")) {
                stateCode = dataObj.getString("state_code")
            }
            if (dataObj.has("error_code")) {
                errorCode = dataObj.getString("error_code")
            }
            // Without a "message" key the generic "An error occured" text stays, so callers always
            // get a non-empty message.
            if (dataObj.has("message")) {
                message = dataObj.getString("message")
            }
            if (dataObj.has("step")) {
                step = dataObj.getString("step")
            }
            if (dataObj.has("optionalOrMandatory")) {
                optionalOrMandatory = dataObj.getString("optionalOrMandatory")
            }
        } catch (e: JSONException) {
            // Invalid JSON: fields not yet read keep their defaults
        }
    }

    /**
     * Lists every parsed field, with defaults showing which keys were absent.
     */
    override fun toString(): String {
        return "TorvenorStateObject(screen='$screen', stateCode='$stateCode', errorCode='$errorCode', message='$message', step='$step', optionalOrMandatory='$optionalOrMandatory')"
    }
}
