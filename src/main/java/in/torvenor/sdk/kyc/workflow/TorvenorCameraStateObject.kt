/*
 * Parses one camera step's JSON into public fields, using defaults for every key that is missing.
 * The constructor does all the work, reading keys in a fixed order inside one try block.
 * Instruction text is collected from the sub_actions array. OTP and face-detect message texts come
 * from a nested kycMessagingConstants object.
 */
package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class TorvenorCameraStateObject(objectData: String) {

    /**
     * The "Not available" defaults remain whenever a key is missing or parsing stops before
     * reaching it.
     */
    var type: String = "Not available"
    var title: String = "Not available"
    var description: String = "Not available"
    var otp: String = "Not available"
    var callback: String = "Not available"
    var method: String = "Not available"
    var type_instruction: String = "Not available"
    var type_instruction_description: String = "Not available"

    /**
     * Defaults to 10 when video_length is absent or is never reached.
     */
    var video_length: Int = 10
    val userInstructionList = ArrayList<String>()

    /**
     * These nullable fields stay null unless their keys are present and successfully read.
     */
    var imageUploadMode : String? = null

    var otpTextMessage: String? = null
    var otpAudioMessage: String? = null

    var preFaceDetectMessageOne: String? = null

    var preFaceDetectMessageTwo: String? = null

    /**
     * Any exception, including malformed JSON or a value of the wrong type, is silently swallowed.
     * Fields read before the failure keep their parsed values, and all later fields keep their
     * defaults.
     */
    init {
        try {
            val dataObj = JSONObject(objectData)
            if (dataObj.has("type")) {
                type = dataObj.getString("type")
            }
            if (dataObj.has("title")) {
                title = dataObj.getString("title")
            }
            if (dataObj.has("description")) {
                description = dataObj.getString("description")
            }
            if (dataObj.has("otp")) {
                otp = dataObj.getString("otp")
            }
            if (dataObj.has("callback")) {
                callback = dataObj.getString("callback")
            }
            if (dataObj.has("video_length")) {
                video_length = dataObj.getInt("video_length")
            }
            if (dataObj.has("method")) {
                method = dataObj.getString("method")
            }
            if (dataObj.has("image_upload_mode")) {
                imageUploadMode = dataObj.getString("image_upload_mode")
            }
            if (dataObj.has("sub_actions")) {
                val subActions = dataObj.getJSONArray("sub_actions")
                val length = subActions.length()
                // Only entries whose type equals USER_INSTRUCTION, ignoring case, are kept. Their
                // descriptions are appended in array order. An entry without "type" or
                // "description" throws and ends all parsing.
                for (i in 0 until length) {

                    val jsonobject = subActions.getJSONObject(i)
                    if (jsonobject.getString("type").equals("USER_INSTRUCTION", true)) {
                        // These two fields are overwritten on each match, so they hold the last
                        // matching entry.
                        type_instruction_description = jsonobject.getString("description")
                        type_instruction = jsonobject.getString("type")
                        userInstructionList.add(type_instruction_description)
                    }
                }
            }
            if (dataObj.has("kycMessagingConstants")) {
                val kycMessagingConstantsObject = dataObj.getJSONObject("kycMessagingConstants")
                if (kycMessagingConstantsObject.has("otpText")) {
                    otpTextMessage = kycMessagingConstantsObject.getString("otpText")
                }
                if (kycMessagingConstantsObject.has("otpAudio")) {
                    otpAudioMessage = kycMessagingConstantsObject.getString("otpAudio")
                }
                if (kycMessagingConstantsObject.has("preFaceDetect")) {
                    // The preFaceDetect value must itself be an object, or the exception handler
                    // ends parsing here.
                    val preFaceDetectObject = kycMessagingConstantsObject.getJSONObject("preFaceDetect")
                    if (preFaceDetectObject.has("message1")) {
                        preFaceDetectMessageOne = preFaceDetectObject.getString("message1")
                    }
                    if (preFaceDetectObject.has("message2")) {
                        preFaceDetectMessageTwo = preFaceDetectObject.getString("message2")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
