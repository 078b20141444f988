/*
 * Drives one CameraX session for a capture screen: it builds a selector, a preview, an analysis
 * and a capture use case, then hands them to a CameraListener, which does the binding. Call start,
 * since it runs the preview step first, and that step sets the lateinit cameraSelector which the
 * analysis step reads. The analysis step also picks a frame processor from the model name and
 * takes the analysis size from preferences. takePhoto saves a JPEG from the capture use case into
 * a new cache file.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import `in`.torvenor.sdk.kyc.ResourceIds
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Binds CameraX preview, analysis and capture use cases through a [CameraListener].
 */

 class LiveCameraController private constructor(builder: Builder) {
    /**
     * Context and cameraId are force-unwrapped, so build throws NullPointerException when either
     * was not set on the builder.
     */
    private var context: Context = builder.context!!
    private var modelName: String? = builder.detectiotypen
    private var cameraId: Int = builder.cameraId!!
    private var previewView: PreviewView? = builder.previewView
    private var graphicOverlay: GraphicOverlay? = builder.graphicOverlay
    private var cameraProvider: ProcessCameraProvider? = builder.cameraProvider
    private var analysisBound: Boolean = false;
    private var preview: Preview? = null;
    private var imageAnalysis: ImageAnalysis? = null
    private var cameraListener: CameraListener? = builder.cameraListener
    private var imageProcessor: ImageProcessor? = null
    private var imageCapture: ImageCapture? = null;
    private var imageFile : File? = null;
    private lateinit var cameraSelector: CameraSelector
    /**
     * Passed on as the face detector's classification mode; null makes option creation throw,
     * which the catch below handles by stopping the binding.
     */
    private var detectionMode = builder.classificationMode

    /**
     * The controller passes the provider, selector and use cases to these callbacks and leaves
     * binding them to the implementer.
     */
    interface CameraListener {
        fun bindPreview(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, preview: Preview)
        fun bindCameraUseCases(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, imageCapture: ImageCapture, imageAnalysis : ImageAnalysis)
    }


    @SuppressLint("NewApi")
    private fun bindAnalysisUseCase() {
        if (cameraProvider == null) {
            return
        }
        // Unbinds the earlier analysis and capture and stops the old processor first, so a second
        // start replaces these use cases instead of adding to them.
        imageAnalysis?.let { cameraProvider!!.unbind(it) }
        imageProcessor?.stop()
        imageCapture?.let { cameraProvider!!.unbind(it) }


        try {
            // Only "Face_Detection" and "NOT_REQUIRED" are accepted, and "NOT_REQUIRED" still
            // builds capture and analysis but with no processor. Any other name, null included,
            // throws into the catch, which logs and returns before capture is built, so on a first
            // call imageCapture stays null and takePhoto does nothing.
            when (modelName) {
                "Face_Detection" -> {
                    val faceDetectorOptions = CameraPreferences.createFaceDetectorOptions(context,detectionMode)
                    imageProcessor = FaceDetectionProcessor(context, faceDetectorOptions)
                }

                "NOT_REQUIRED" -> {
                    Log.e("KycSdk", "Not_Required");
                    imageProcessor = null
                }

                else -> throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            Log.e("KycSdk", "Can not create image processor: $modelName", e)
            return
        }
        
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        val builder = ImageAnalysis.Builder()
        // Uses the stored analysis size when it parses, otherwise 360x480.
        val targetAnalysisSize = CameraPreferences.getCameraAnalysisSize(context);
        targetAnalysisSize?.let {
            builder.setTargetResolution(targetAnalysisSize)
        } ?: run {
            builder.setTargetResolution(Size(360, 480))
        }

        imageAnalysis = builder.build()
        analysisBound = true;
        // Frames are delivered on the main thread through the context's main executor.
        imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(context), FrameAnalyzer(this))
        // Needs a non-null listener and a cameraSelector already set by bindPreviewUseCase;
        // running this step first throws UninitializedPropertyAccessException.
        cameraListener!!.bindCameraUseCases(cameraProvider!!,this.cameraSelector, imageCapture!!, imageAnalysis!!)

    }

    private fun bindPreviewUseCase() {
        Log.d("TAG", "bindPreviewUseCase: "+ cameraProvider +" "+preview)
        // The selector is built before the provider check, so it is set even when there is no
        // provider; cameraId serves as the lens-facing value.
        cameraSelector =
            CameraSelector.Builder()
                .requireLensFacing(cameraId)
                .build()

        if (cameraProvider == null) {
            return
        }
        if (preview != null) {
            cameraProvider!!.unbind(preview!!)
        }
        val builder = Preview.Builder()
        preview = builder.build()
        // previewView must be set on the builder, or this throws NullPointerException.
        preview!!.setSurfaceProvider(previewView!!.surfaceProvider)
        cameraListener!!.bindPreview(cameraProvider!!, cameraSelector, preview!!)
    }

    fun start(){
        bindPreviewUseCase()
        bindAnalysisUseCase()
    }

    /**
     * Only the processor is stopped; the use cases stay bound.
     */
    fun stop(){
        imageProcessor?.stop()
    }

    
    fun takePhoto() {
        // A new file is created on each call, even when there is no capture use case and the
        // method then returns.
        imageFile = createImageFile();
        val imageCapture = imageCapture ?: return
        val metadata = ImageCapture.Metadata()
        // Front-camera shots are saved flipped horizontally.
        metadata.isReversedHorizontal = cameraId == CameraSelector.LENS_FACING_FRONT;
        // Returns without capturing when the file could not be created.
        val outputOptions = imageFile?.let { ImageCapture.OutputFileOptions.Builder(it).setMetadata(metadata).build() } ?: return
        // Capture runs asynchronously, and its callbacks run on the main thread.
        imageCapture.takePicture(
            outputOptions!!,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                }
            }
        )
    }

    /**
     * Returns null if the file can't be created. Files go under cacheDir/torvenor, named
     * JPEG_yyyyMMdd_HHmmss_ plus a unique part from createTempFile, ending in .JPEG.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        var image: File? = null
        try {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = File(context.cacheDir.path + File.separator + "torvenor")
            if (!storageDir.exists()) {
                // The result of mkdir is not checked. If the folder still doesn't exist,
                // createTempFile throws IOException, which is logged below, and null is returned.
                storageDir.mkdir()
            }
             image = File.createTempFile(
                imageFileName, /* prefix */
                ".JPEG", /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            Log.e("KycSdk", "Can not create image file", e)
        }
        return image;
    }

    /**
     * Setters return the same builder for chaining. The controller copies the values when it is
     * built, so changing the builder afterwards does not affect a controller that already exists.
     */
    data class Builder(
        internal var context: Context? = null,
        internal var detectiotypen: String? = null,
        internal var cameraId: Int? = null,
        internal var graphicOverlay: GraphicOverlay? = null,
        internal var previewView: PreviewView? = null,
        internal var landmark: Int? = null,
        internal var contourMode: Int? = null,
        internal var classificationMode: Int? = null,
        internal var performanceMode: Int? = null,
        internal var cameraProvider: ProcessCameraProvider? = null,
        internal var mActivity: AppCompatActivity? = null,
        internal var cameraListener: CameraListener? = null,
        internal var isCameraLivePort : Boolean? = null
    ) {

        fun setModelName(detectiotypen: String): Builder {
            this.detectiotypen = detectiotypen
            return this
        }

        fun setCameraId(cameraId: Int): Builder {
            this.cameraId = cameraId
            return this
        }

        fun setClassificationMode(classificationMode: Int): Builder {
            this.classificationMode = classificationMode
            return this
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setGraphicOverlay(graphicOverlay: GraphicOverlay): Builder {
            this.graphicOverlay = graphicOverlay
            return this
        }

        fun setPreviewView(previewView: PreviewView): Builder {
            this.previewView = previewView
            return this
        }

        fun setCameraProvider(cameraProvider: ProcessCameraProvider): Builder {
            this.cameraProvider = cameraProvider
            return this
        }

        fun setCameraLivePort(isCameraLivePort: Boolean): Builder{
            this.isCameraLivePort = isCameraLivePort
            return this
        }
        fun setCameraListener(cameraListener: CameraListener): Builder{
            this.cameraListener = cameraListener;
            return this;
        }

        /**
         * Throws NullPointerException when context, cameraId or graphicOverlay was not set.
         */
        fun build(): LiveCameraController {
            return LiveCameraController(this)
        }

    }

    /**
     * Runs after the property initializers and assigns the same builder values again; only
     * graphicOverlay gets its non-null check here.
     */
    init{
        this.context = builder.context!!
        this.modelName = builder.detectiotypen
        this.cameraId = builder.cameraId!!
        this.previewView = builder.previewView
        this.graphicOverlay = builder.graphicOverlay!!
        this.detectionMode = builder.classificationMode;
        this.cameraProvider = builder.cameraProvider
        // Persists isCameraLivePort; a null value writes nothing.
        CameraPreferences.saveBooleanPref(
            this.context,
            builder.isCameraLivePort,
            ResourceIds.pref_key_camera_live_viewport
        )
    }

}
