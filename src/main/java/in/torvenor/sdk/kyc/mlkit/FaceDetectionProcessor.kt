/*
 * Owns one ML Kit face detector client, built once in init from the given options or, when those
 * are null, from a default with classification mode 2 and tracking on. process hands a frame to
 * the client and returns its asynchronous task. stop runs the parent's stop before it closes the
 * client.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class FaceDetectionProcessor(context: Context, faceDetectorOptions: FaceDetectorOptions?) :
    MemoryMonitor<List<*>?>(context) {
    private val faceDetector: FaceDetector

    /** The faces ML Kit finds in one camera frame. */
    fun process(image: InputImage): Task<List<Face>> = faceDetector.process(image)

    override fun stop() {
        super.stop()
        faceDetector.close()
    }

    init {
        val options = faceDetectorOptions
            ?: FaceDetectorOptions.Builder()
                .setClassificationMode(2)
                .enableTracking()
                .build()
        faceDetector = FaceDetection.getClient(options)
    }
}
