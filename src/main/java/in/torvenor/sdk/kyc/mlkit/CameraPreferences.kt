/*
 * Reads camera and face-detector settings from the app's default SharedPreferences and writes one
 * Boolean back. Each key is a resource ID from ResourceIds, turned into its string with
 * context.getString, so callers pass IDs, not key text. Numbers are stored as strings and parsed
 * on read, and the parse throws if the stored text is not numeric.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.util.Size
import androidx.preference.PreferenceManager
import com.google.mlkit.vision.face.FaceDetectorOptions
import `in`.torvenor.sdk.kyc.ResourceIds

class CameraPreferences {

    /** Helper Object to access Camera Preferences */
    companion object CameraPreferenceHelper {

        /**
         * Parses the stored string as an Int, using defaultValue's text when the key is absent;
         * non-numeric text throws NumberFormatException.
         */
        private fun getPrefInt(context: Context, prefKeyResId: Int, defaultValue: Int): Int {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefKey = context.getString(prefKeyResId)
            return sharedPreferences.getString(prefKey, defaultValue.toString())!!.toInt()
        }

        fun getCameraAnalysisSize(context: Context): Size? {
            val prefKey = context.getString(ResourceIds.pref_key_camerax_target_analysis_size )
            val preference = PreferenceManager.getDefaultSharedPreferences(context)

            var size: Size? = null
            try {
                // A missing key passes null, which parseSize rejects, and so is text not shaped
                // like "640x480"; the catch turns both cases into a null result.
                size = Size.parseSize(preference.getString(prefKey, null))
            } catch (ignored: Exception) {
            }
            return size
        }

        /**
         * Creates Face Detector options from the shared preferences.
         */
        fun createFaceDetectorOptions(context: Context, classificationMode : Int?): FaceDetectorOptions {
            // The stored landmark, contour and performance modes are read but not applied.
            val landmarkModePrefKey = ResourceIds.pref_key_live_preview_face_detection_landmark_mode
            // The reads still run, so a stored value that is not an integer throws here.
            getPrefInt(context, landmarkModePrefKey, 1)

            val contourModePrefKey = ResourceIds.pref_key_live_preview_face_detection_contour_mode
            getPrefInt(context, contourModePrefKey, 2)

            val performanceModePrefKey = ResourceIds.pref_key_live_preview_face_detection_performance_mode
            getPrefInt(context, performanceModePrefKey, 1)


            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefKey = context.getString(ResourceIds.pref_key_live_preview_face_detection_face_tracking)
            val enableFaceTracking = preferences.getBoolean(prefKey, false)


            val minFaceSizePrefKey = context.getString(ResourceIds.pref_key_live_preview_face_detection_min_face_size)
            // Falls back to "0.1" when unset; text that won't parse throws NumberFormatException.
            val minFaceSize = java.lang.Float.parseFloat(
                    preferences.getString(minFaceSizePrefKey,
                            "0.1")!!
            )

            val optionsBuilder: FaceDetectorOptions.Builder = FaceDetectorOptions.Builder()
            // Contour and landmark modes are fixed literals, whatever the preferences hold.
            optionsBuilder.setContourMode(2)
            // A null classificationMode throws NullPointerException here.
            optionsBuilder.setClassificationMode(classificationMode!!)
            optionsBuilder.setLandmarkMode(1)
            optionsBuilder.setMinFaceSize(minFaceSize)
            if (enableFaceTracking) {
                optionsBuilder.enableTracking()
            }
            return optionsBuilder.build()
        }

        fun saveBooleanPref(context: Context, value: Boolean?, prefKeyResId: Int) {
            // A null value returns without writing, so any stored value stays as it was.
            val defaultBoolValue = value ?: return
            val preferenceEditor = PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
            preferenceEditor.putBoolean(context.getString(prefKeyResId), defaultBoolValue)
            // apply writes to disk asynchronously and reports no failure.
            preferenceEditor.apply()
        }
    }
}
