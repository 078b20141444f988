/*
 * Carries the twelve settings a camera screen receives through Navigation, as read-only values.
 * fromBundle is the way in: it checks that each Bundle key exists, reads it and builds the object,
 * so a sender must put every key, even one that holds null. equals, hashCode and toString then
 * give value semantics, so two argument sets can be compared or logged.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The two message strings, title, description and the array may be null. The Ints and Booleans
 * always hold a value, since the Bundle getters fall back to 0 or false when the stored value has
 * another type.
 */
class CameraFragmentArgs(
        val title: String?,
        val description: String?,
        val cameraSide: Int,
        val detectionNumber: Int,
        val isLiveness: Boolean,
        val isSelfie: Boolean,
        val isBackRequired: Boolean,
        val isRetake: Boolean,
        val isFaceDetection: Boolean,
        val preFaceDetectMessageOne: String?,
        val preFaceDetectMessageTwo: String?,
        val subActionDescriptionList: Array<String>?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CameraFragmentArgs {
            // Points the Bundle at this class's loader before any value is read, so unparcelling
            // uses the loader that loaded the SDK.
            bundle.classLoader = CameraFragmentArgs::class.java.classLoader
            val result: CameraFragmentArgs
            // Every key is mandatory. A missing key makes require throw IllegalArgumentException
            // with the quoted message, while a key that is present but holds null passes and
            // yields null.
            require(bundle.containsKey("title")) { "Required argument \"title\" is missing and does not have an android:defaultValue" }
            val title = bundle.getString("title")
            require(bundle.containsKey("description")) { "Required argument \"description\" is missing and does not have an android:defaultValue" }
            val description = bundle.getString("description")
            require(bundle.containsKey("cameraSide")) { "Required argument \"cameraSide\" is missing and does not have an android:defaultValue" }
            val cameraSide = bundle.getInt("cameraSide")
            require(bundle.containsKey("detectionNumber")) { "Required argument \"detectionNumber\" is missing and does not have an android:defaultValue" }
            val detectionNumber = bundle.getInt("detectionNumber")
            // The Bundle key is "liveness", not the property name isLiveness.
            require(bundle.containsKey("liveness")) { "Required argument \"liveness\" is missing and does not have an android:defaultValue" }
            val isLiveness = bundle.getBoolean("liveness")
            require(bundle.containsKey("isSelfie")) { "Required argument \"isSelfie\" is missing and does not have an android:defaultValue" }
            val isSelfie = bundle.getBoolean("isSelfie")
            // The key is spelled "isbackRequired" with a lower-case b, so a sender that uses
            // "isBackRequired" fails this check.
            require(bundle.containsKey("isbackRequired")) { "Required argument \"isbackRequired\" is missing and does not have an android:defaultValue" }
            val isBackRequired = bundle.getBoolean("isbackRequired")
            require(bundle.containsKey("isRetake")) { "Required argument \"isRetake\" is missing and does not have an android:defaultValue" }
            val isRetake = bundle.getBoolean("isRetake")
            require(bundle.containsKey("isFaceDetection")) { "Required argument \"isFaceDetection\" is missing and does not have an android:defaultValue" }
            val isFaceDetection = bundle.getBoolean("isFaceDetection")
            require(bundle.containsKey("preFaceDetectMessageOne")) { "Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue" }
            val preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne")
            require(bundle.containsKey("preFaceDetectMessageTwo")) { "Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue" }
            val preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo")
            require(bundle.containsKey("subActionDescriptionList")) { "Required argument \"subActionDescriptionList\" is missing and does not have an android:defaultValue" }
            val subActionDescriptionList = bundle.getStringArray("subActionDescriptionList")
            result = CameraFragmentArgs(title, description, cameraSide, detectionNumber, isLiveness, isSelfie, isBackRequired, isRetake, isFaceDetection, preFaceDetectMessageOne, preFaceDetectMessageTwo, subActionDescriptionList)
            return result
        }
    }

    /**
     * Two args are equal only when both are exactly this class and their fields match, checked in
     * declaration order; the first mismatch returns false.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || this::class != o::class) return false
        val that = o as CameraFragmentArgs
        // Each nested if is a null-safe inequality test: when this side is null it is true only if
        // the other side is not null, so null equals null.
        return if (if (title != null) title != that.title else that.title != null) {
            false
         } else if (if (description != null) description != that.description else that.description != null) {
            false
         } else if (cameraSide != that.cameraSide) {
            false
         } else if (detectionNumber != that.detectionNumber) {
            false
         } else if (isLiveness != that.isLiveness) {
            false
         } else if (isSelfie != that.isSelfie) {
            false
        } else if (isBackRequired != that.isBackRequired) {
            false
        } else if (isRetake != that.isRetake) {
            false
        } else if (isFaceDetection != that.isFaceDetection) {
            false
         } else if (if (preFaceDetectMessageOne != null) preFaceDetectMessageOne != that.preFaceDetectMessageOne else that.preFaceDetectMessageOne != null) {
            false
         } else if (if (preFaceDetectMessageTwo != null) preFaceDetectMessageTwo != that.preFaceDetectMessageTwo else that.preFaceDetectMessageTwo != null) {
            false
         } else {
            subActionDescriptionList == that.subActionDescriptionList
        }
    }

    /**
     * Folds the fields in declaration order as result = 31 * result + field, with nulls and false
     * adding 0, true adding 1, and Int overflow wrapping. Example: with only isLiveness true the
     * steps give 1, 31, 961, 29791, 923521, 28629151 and 887503681, and the array step gives
     * 27512614111, which wraps to 1742810335.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + cameraSide
        result = 31 * result + detectionNumber
        result = 31 * result + if (isLiveness) 1 else 0
        result = 31 * result + if (isSelfie) 1 else 0
        result = 31 * result + if (isBackRequired) 1 else 0
        result = 31 * result + if (isRetake) 1 else 0
        result = 31 * result + if (isFaceDetection) 1 else 0
        result = 31 * result + (preFaceDetectMessageOne?.hashCode() ?: 0)
        result = 31 * result + (preFaceDetectMessageTwo?.hashCode() ?: 0)
        // contentHashCode hashes the array by its elements, so two separate arrays holding the
        // same strings hash alike.
        result = 31 * result + (subActionDescriptionList?.contentHashCode() ?: 0)
        return result
    }

    /**
     * The printed label is "TorvenorMLCameraFragmentArgs", not the class name. The array prints by
     * content, or "null" when absent.
     */
    override fun toString(): String {
        // Two fields print under their Bundle names, liveness and isbackRequired, rather than
        // their property names.
        return "TorvenorMLCameraFragmentArgs("+
                "title=" + title +
                ", description=" + description +
                ", cameraSide=" + cameraSide +
                ", detectionNumber=" + detectionNumber +
                ", liveness=" + isLiveness +
                ", isSelfie=" + isSelfie +
                ", isbackRequired=" + isBackRequired +
                ", isRetake=" + isRetake +
                ", isFaceDetection=" + isFaceDetection +
                ", preFaceDetectMessageOne=" + preFaceDetectMessageOne +
                ", preFaceDetectMessageTwo=" + preFaceDetectMessageTwo +
                ", subActionDescriptionList=" + subActionDescriptionList.contentToString() +
                ")"
    }
}
