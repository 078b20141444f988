/*
 * Builds navigation actions from the workflow screen to the ML camera screen and the video screen.
 * Callers use the two companion factories, which wrap their arguments in private NavDirections
 * data classes. Navigation then reads getActionId for the action to run and getArguments for a
 * Bundle that holds every field under a key equal to its property name. The factories return only
 * the NavDirections interface, so the concrete classes stay hidden.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import `in`.torvenor.sdk.kyc.IdRes

/**
 * The private constructor leaves the companion factories as the only entry point, so no instance
 * of this class is made.
 */
class WorkflowFragmentDirections private constructor() {
    private data class ActionWorkflowToMlCamera(
        val title: String?,
        val description: String?,
        val cameraSide: Int,
        val detectionNumber: Int,
        val liveness: Boolean,
        val isSelfie: Boolean,
        val isbackRequired: Boolean,
        val isRetake: Boolean,
        val isFaceDetection: Boolean,
        val preFaceDetectMessageOne: String?,
        val preFaceDetectMessageTwo: String?,
        val subActionDescriptionList: Array<String?>?,
    ) : NavDirections {
        override fun getActionId(): Int = IdRes.action_workflow_to_mlCamera

        /**
         * A new Bundle is built on each call, so changing one does not affect later calls. Null
         * strings and a null list are stored as null values under their keys rather than left out.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("title", this.title)
                result.putString("description", this.description)
                // Ints and Booleans are written as primitives, so a receiver must read them with
                // the matching type and key; for example, cameraSide = 1 is read back as
                // getInt("cameraSide") = 1.
                result.putInt("cameraSide", cameraSide)
                result.putInt("detectionNumber", detectionNumber)
                result.putBoolean("liveness", liveness)
                result.putBoolean("isSelfie", isSelfie)
                result.putBoolean("isbackRequired", isbackRequired)
                result.putBoolean("isRetake", isRetake)
                result.putBoolean("isFaceDetection", isFaceDetection)
                result.putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
                result.putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)
                result.putStringArray("subActionDescriptionList", subActionDescriptionList)
                return result
            }
    }

    /**
     * The video action follows the same pattern with its own action id and argument set, including
     * the OTP texts and videoLength as an Int.
     */
    private data class ActionWorkflowToVideo(
        val cameraSide: Int,
        val detectionType: String?,
        val type: String?,
        val otp: String?,
        val otpTextMessage: String?,
        val otpAudioMessage: String?,
        val videoLength: Int,
        val preFaceDetectMessageOne: String?,
        val preFaceDetectMessageTwo: String?,
        val userInstructionList: Array<String?>?,
        val instructionMessage: String?,
        val subType: String?,
        val subInstruction: String?,
    ) : NavDirections {
        override fun getActionId(): Int = IdRes.action_workflow_to_video

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("cameraSide", cameraSide)
                result.putString("detectionType", this.detectionType)
                result.putString("type", this.type)
                result.putString("otp", this.otp)
                result.putString("otpTextMessage", this.otpTextMessage)
                result.putString("otpAudioMessage", this.otpAudioMessage)
                result.putInt("videoLength", videoLength)
                result.putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
                result.putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)
                // The instruction list is stored as a String array whose entries may themselves be
                // null.
                result.putStringArray("userInstructionList", userInstructionList)
                result.putString("instructionMessage", instructionMessage)
                result.putString("subType", subType)
                result.putString("subInstruction", subInstruction)
                return result
            }
    }

    companion object {
        /**
         * Arguments are passed by position in declaration order, and five neighbouring parameters
         * are Booleans. Swapping two of them still compiles, so named arguments at call sites keep
         * them apart.
         */
        fun actionWorkflowToMlCamera(
            title: String?,
            description: String?,
            cameraSide: Int,
            detectionNumber: Int,
            liveness: Boolean,
            isSelfie: Boolean,
            isbackRequired: Boolean,
            isRetake: Boolean,
            isFaceDetection: Boolean,
            preFaceDetectMessageOne: String?,
            preFaceDetectMessageTwo: String?,
            subActionDescriptionList: Array<String?>?,
        ): NavDirections = ActionWorkflowToMlCamera(title, description, cameraSide, detectionNumber,
                liveness, isSelfie, isbackRequired, isRetake, isFaceDetection, preFaceDetectMessageOne, preFaceDetectMessageTwo, subActionDescriptionList)

        /**
         * Produces the video action; for example, cameraSide = 1 and videoLength = 5 yield a
         * Bundle holding "cameraSide" -> 1 and "videoLength" -> 5, with action_workflow_to_video
         * as its id.
         */
        fun actionWorkflowToVideo(
            cameraSide: Int,
            detectionType: String?,
            type: String?,
            otp: String?,
            otpTextMessage: String?,
            otpAudioMessage: String?,
            videoLength: Int,
            preFaceDetectMessageOne: String?,
            preFaceDetectMessageTwo: String?,
            userInstructionList: Array<String?>?,
            instructionMessage: String?,
            subType: String?,
            subInstruction: String?,
        ): NavDirections = ActionWorkflowToVideo(cameraSide, detectionType, type, otp, otpTextMessage,
                otpAudioMessage, videoLength, preFaceDetectMessageOne, preFaceDetectMessageTwo, userInstructionList, instructionMessage, subType, subInstruction)
    }
}
