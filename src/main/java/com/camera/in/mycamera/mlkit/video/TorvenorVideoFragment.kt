/*
 * Records a short front-facing style video with CameraX while ML Kit face detection decides when
 * the record controls appear. onCreateView requests permissions, copies the navigation arguments,
 * binds the views and observes a camera provider. Each provider it receives runs buildUseCases and
 * then startAnalysis, which creates the Preview, VideoCapture and ImageAnalysis and binds all
 * three. Face results from analyzeFrame show or hide the controls, and the chronometer stops a
 * recording once it reaches the time limit. A finalized file opens the preview screen, and its
 * "video_preview" answer is passed on as "camera_capture" before this screen pops. onPause tears
 * the camera down and onResume rebuilds it.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import `in`.torvenor.sdk.gateway.ui.BaseFragment
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.CallbackRegistry
import `in`.torvenor.sdk.kyc.mlkit.CameraPreferences
import `in`.torvenor.sdk.kyc.mlkit.CameraProviderViewModel
import `in`.torvenor.sdk.kyc.mlkit.FaceDetectionProcessor
import `in`.torvenor.sdk.kyc.mlkit.FrameAnalyzer
import `in`.torvenor.sdk.kyc.mlkit.GraphicOverlay
import `in`.torvenor.sdk.kyc.mlkit.ImageProcessor
import `in`.torvenor.sdk.kyc.sdk_utils.SdkUtils
import `in`.torvenor.sdk.kyc.video.mainThreadExecutor

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Registers itself as a CallbackRegistry listener each time bindViews runs; all camera state lives
 * in the nullable use-case fields below, which releaseUseCases clears and
 * buildUseCases/startAnalysis recreate.
 */
class TorvenorVideoFragment :
    BaseFragment(R.layout.torvenor_video_frag_layout),
        CallbackRegistry.Listener {

    /**
     * Read only in loadArguments, which copies every value into the plain fields below.
     */
    val args : TorvenorVideoFragmentArgs by navArgs()
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)


    private var preview: Preview? = null
    private var cameraSelector: CameraSelector? = null
    /**
     * Stays -1 until loadArguments copies args.cameraSide; buildUseCases passes it to
     * requireLensFacing, which is why onCreateView loads arguments before initCameraProvider.
     */
    private var lensFacing: Int = -1
    private lateinit var mActivity: AppCompatActivity

    private lateinit var cameraProvider: ProcessCameraProvider

    private var imageAnalysis: ImageAnalysis? = null
    private lateinit var previewView: PreviewView
    private var analysisEnabled: Boolean = false
    private var modelName: String? = null
    private var instructionMessage: String? = null
    private var otpTorvenorMessage: String? = null
    private var otpMode: String? = null
    private var label: String? = null
    private var configList: List<String>? = null
    private val detectorMode = 1
    private var otpTextMessage: String? = null
    private var otpAudioMessage: String? = null
    private var imageProcessor: ImageProcessor? = null
    private var buttonMessage: String? = null
    private var smallInstructionMessage: String? = null
    private lateinit var graphicOverlay: GraphicOverlay
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Two-tap guard for the stop button: the first tap only sets this and shows a hint, and a
     * second tap within 3000 ms toggles the recording.
     */
    private var awaitingRestartConfirm: Boolean = false

    private var previewActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Leaving by back reports a null fileUri under "camera_capture", so the caller gets no
        // video; the callback disables itself first so it will not catch a later back press.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                isEnabled = false
                this@TorvenorVideoFragment.setFragmentResult(
                    "camera_capture", bundleOf("fileUri" to null)
                )
                this@TorvenorVideoFragment.findNavController().popBackStack()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)

        // Relays the preview screen's answer to whoever opened this screen: the Uri and retake
        // flag are re-sent under "camera_capture" and this fragment is popped, so both screens
        // close together.
        setFragmentResultListener("video_preview") { _, result ->
            val retake = result.getBoolean("retake")
            // API 33 added the typed getParcelable; older releases only have the deprecated
            // untyped form.
            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                result.getParcelable<Uri>("fileUri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getParcelable<Uri>("fileUri")
            }

            setFragmentResult(
                "camera_capture", bundleOf("fileUri" to fileUri, "retake" to retake)
            )
            findNavController().popBackStack()
        }

    }


    /**
     * Holds the temporary .mp4 from createVideoFile; toggleRecording keeps the previous file when
     * a new one cannot be made during a stop.
     */
    lateinit var outputDirectory: File
    lateinit var fabRecordVideo: ImageView
    lateinit var fabstopVideo: ImageView
    lateinit var chronometer: Chronometer
    private var isRecording = false


    lateinit var txt_powered_torvenor: TextView
    lateinit var txt_otp_torvenor: TextView
    lateinit var txt_instruction: TextView
    lateinit var txt_button_msg: TextView
    lateinit var txt_call_otp: TextView
    lateinit var torvenor_txt_user_instruction: TextView
    lateinit var torvenor_txt_user_instruction_more: TextView
    lateinit var torvenor_txt_small_instruction: TextView
    lateinit var txt_chronometer_total: TextView

    lateinit var torvenor_toast_layout: RelativeLayout
    lateinit var torvenor_txt_toast: TextView

    lateinit var torvenor_instruction_img: ImageView
    lateinit var torvenor_instruction_img_up: ImageView

    lateinit var torvenor_lnr_otp: LinearLayout
    lateinit var torvenor_lnr_error: LinearLayout
    /**
     * Recording limit in seconds; 10 until loadArguments replaces it with args.videoLength, and
     * checked on every chronometer tick.
     */
    private var recordSeconds = 10

    /**
     * Readable from outside but only set here; null after releaseUseCases until buildUseCases runs
     * again, and the record button ignores taps while it is null.
     */
    var videoCapture: VideoCapture<Recorder>? = null
        private set
    /**
     * Handle to the running recording; stopRecording stops it and clears it, and stopping is what
     * fires the Finalize event.
     */
    private var recording: Recording? = null
    // Asked for in onCreateView when camera or microphone is not granted; once granted the use cases are bound again.
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it } && ::cameraProvider.isInitialized) {
            buildUseCases()
            startAnalysis()
        }
    }
    /**
     * Set only by onPause after it has torn down bound use cases, so onResume rebuilds only when
     * something was actually released.
     */
    private var restartOnResume = false

    /**
     * Makes cacheDir/torvenor if needed and a temp file named from a yyyyMMdd_HHmmss stamp plus an
     * underscore, to which createTempFile adds its own random digits before ".mp4"; any
     * IOException, including one from a directory that could not be made, yields null.
     */
    private fun createVideoFile(): File? = try {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = File(mActivity.cacheDir.path + File.separator + "torvenor")
        if (!storageDir.exists()) storageDir.mkdir()
        File.createTempFile("${timestamp}_", ".mp4", storageDir)
    } catch (e: IOException) {
        null
    }


    /**
     * Looks up every view, then puts the screen in its no-face state: prompt and error block
     * visible, record and stop buttons, toast, branding and instruction views hidden, until
     * showRecordControls reports a face.
     */
    private fun bindViews(view: View) {
        previewView = view.findViewById(R.id.viewFinder)
        chronometer = view.findViewById(R.id.chronometer)
        txt_chronometer_total = view.findViewById(R.id.txt_chronometer_total)
        fabRecordVideo = view.findViewById(R.id.fabRecordVideo)
        fabstopVideo = view.findViewById(R.id.fabstopVideo)
        txt_powered_torvenor = view.findViewById(R.id.txt_powered_torvenor)
        txt_otp_torvenor = view.findViewById(R.id.txt_otp_torvenor)
        txt_instruction = view.findViewById(R.id.txt_instruction)
        txt_button_msg = view.findViewById(R.id.txt_button_msg)
        txt_call_otp = view.findViewById(R.id.txt_call_otp)
        torvenor_instruction_img = view.findViewById(R.id.torvenor_instruction_img)
        torvenor_instruction_img_up = view.findViewById(R.id.torvenor_instruction_img_up)
        torvenor_txt_user_instruction = view.findViewById(R.id.torvenor_txt_user_instruction)
        torvenor_txt_user_instruction_more = view.findViewById(R.id.torvenor_txt_user_instruction_more)
        torvenor_txt_small_instruction = view.findViewById(R.id.torvenor_txt_small_instruction)
        graphicOverlay = view.findViewById(R.id.graphic_overlay_video)
        torvenor_toast_layout = view.findViewById(R.id.torvenor_toast_layout)
        torvenor_txt_toast = view.findViewById(R.id.torvenor_txt_toast)
        torvenor_lnr_otp = view.findViewById(R.id.torvenor_lnr_otp)
        torvenor_lnr_error = view.findViewById(R.id.torvenor_lnr_error)

        txt_otp_torvenor.text = otpTorvenorMessage
        txt_instruction.text = instructionMessage

        txt_instruction.visibility = View.GONE
        txt_button_msg.visibility = View.VISIBLE
        torvenor_lnr_error.visibility = View.VISIBLE
        torvenor_lnr_otp.visibility = View.GONE
        fabRecordVideo.visibility = View.GONE
        fabstopVideo.visibility = View.GONE
        torvenor_toast_layout.visibility = View.GONE
        txt_powered_torvenor.visibility = View.GONE
        torvenor_instruction_img.visibility = View.GONE
        torvenor_instruction_img_up.visibility = View.GONE
        torvenor_txt_user_instruction.visibility = View.GONE
        torvenor_txt_user_instruction_more.visibility = View.GONE

        CallbackRegistry.getInstance().register(this)

        updateOtpVisibility()
        bindClickListeners()
        updateInstructionTexts()

    }


    /**
     * The ViewModel is scoped to this fragment but observed with the activity as lifecycle owner;
     * every provider it emits is stored and both use-case steps run again in order.
     */
    private fun initCameraProvider() {
        val viewModelStoreOwner = this
        val application = mActivity.application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ViewModelProvider(viewModelStoreOwner, factory)[CameraProviderViewModel::class.java].cameraProvider.observe(
            mActivity
        ) { provider ->
            cameraProvider = provider
            buildUseCases()
            startAnalysis()
        }
    }

    /**
     * otp_none hides all three OTP views; otp_text and otp_audio show the OTP and choose which
     * message txt_call_otp carries. Any other value leaves the views as bindViews set them.
     */
    private fun updateOtpVisibility() {
        when (otpMode) {
            "otp_none" ->  {
                txt_call_otp.visibility = View.GONE
                torvenor_lnr_otp.visibility = View.GONE
                txt_otp_torvenor.visibility = View.GONE
            }

            "otp_text" -> {
                txt_otp_torvenor.visibility = View.VISIBLE
                txt_call_otp.text = otpTextMessage
            }
            "otp_audio" -> {
                txt_otp_torvenor.visibility = View.VISIBLE
                txt_call_otp.text = otpAudioMessage
            }
        }
    }


    @SuppressLint("RestrictedApi", "MissingPermission")
    private fun toggleRecording(videoCapture: VideoCapture<Recorder>) {

        // A fresh temp file is made on every call, including the stop branch. Without one, only a
        // stop goes on.
        outputDirectory = createVideoFile() ?: if (isRecording) outputDirectory else return

        // Starting: the record button is dimmed and disabled so another tap cannot start a second
        // recording; stopRecording restores it.
        if (!isRecording) {
            fabRecordVideo.isEnabled = false
            fabRecordVideo.alpha = 0.5f

            // The same File is captured by the Finalize handler below, so the Uri handed to
            // onVideoSaved is the file this recording wrote to.
            val file = File(outputDirectory.path)
            val outputFileOptions = FileOutputOptions.Builder(file).build()

            // The timer starts before the recording so the limit check on each tick is already in
            // place.
            startTimer()

            // camera-video: the recording goes through the VideoCapture's Recorder; the finalize
            // event stands where OnVideoSavedCallback's onVideoSaved/onError were.
            recording = videoCapture.output.prepareRecording(requireContext(), outputFileOptions)
                .withAudioEnabled()
                .start(requireContext().mainThreadExecutor()) { event ->
                    if (event is VideoRecordEvent.Finalize) {
                        // Held until the screen is resumed, as it may finalize after onPause
                        if (!event.hasError()) lifecycleScope.launch { withResumed { onVideoSaved(Uri.fromFile(file)) } }
                    }
                }
        } else {
            stopRecording(videoCapture)

        }
        // The flag flips after either branch: false starts a recording and becomes true; the limit
        // tick or stop tap then stops it and sets it back to false.
        isRecording = !isRecording
    }


    /** A camera frame (FrameAnalyzer) goes to the face detector; the record controls follow whether a face is in view. */
    fun analyzeFrame(image: InputImage): Task<*>? =
        (imageProcessor as? FaceDetectionProcessor)?.process(image)?.addOnSuccessListener { faces -> showRecordControls(faces.isNotEmpty()) }

    /** With a face in view: the opposite of the no-face state that bindViews and onPause set. */
    fun showRecordControls(faceInView: Boolean) {
        // Example: faceInView true hides the prompt and error block and shows the record button,
        // while the stop button appears only during a recording and the OTP row stays hidden for
        // otp_none; false reverses the first three.
        val shown = if (faceInView) View.VISIBLE else View.GONE
        val hidden = if (faceInView) View.GONE else View.VISIBLE
        txt_button_msg.visibility = hidden
        torvenor_lnr_error.visibility = hidden
        fabRecordVideo.visibility = shown
        fabstopVideo.visibility = if (isRecording) shown else View.GONE
        torvenor_lnr_otp.visibility = if (otpMode == "otp_none") View.GONE else shown
        txt_powered_torvenor.visibility = shown
    }

    /** The saved video goes to the preview screen; its retake or submit comes back as "video_preview". */
    fun onVideoSaved(fileUri: Uri) {
        // The preview screen receives the file Uri, the OTP text and the OTP mode under these
        // keys.
        findNavController().navigate(R.id.torvenorVideoPreviewFragment, bundleOf("filePath" to fileUri, "otp" to otpTorvenorMessage, "otpType" to otpMode))
    }

    /**
     * Copies the navigation arguments into fields once per onCreateView; a null
     * userInstructionList leaves configList null.
     */
    private fun loadArguments() {
        lensFacing = args.cameraSide
        modelName = args.detectionType
        instructionMessage = args.instructionMessage
        otpTorvenorMessage = args.otp
        otpMode = args.type
        label = args.subInstruction
        otpTextMessage = args.otpTextMessage
        otpAudioMessage = args.otpAudioMessage
        buttonMessage = args.preFaceDetectMessageOne
        smallInstructionMessage = args.preFaceDetectMessageTwo
        recordSeconds = args.videoLength
        configList = args.userInstructionList?.toList()
    }


    /**
     * Resetting base to now makes the elapsed time start at zero. The total label is "/00:" plus
     * the plain number, so 10 seconds reads "/00:10".
     */
    fun startTimer() {
        chronometer.visibility = View.VISIBLE
        txt_chronometer_total.visibility = View.VISIBLE
        txt_chronometer_total.text = "/00:" + recordSeconds.toString()
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()

        chronometer.onChronometerTickListener = object : Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(cArg: Chronometer) {

                // Milliseconds since this recording's timer started.
                val time = SystemClock.elapsedRealtime() - cArg.base

                val hours = (time / 3600000).toInt()

                val minutes = (time - hours * 3600000).toInt() / 60000

                // Truncates to whole seconds: 10,400 ms gives 10, which with a 10-second limit
                // stops the recording on that tick.
                val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
                // the recording limit stops the running recording
                if (seconds >= recordSeconds)
                    // This call takes the stop branch, and stopRecording then stops the
                    // chronometer, so no later tick repeats it.
                    toggleRecording(videoCapture!!)
            }
        }
    }


    /**
     * Hides both timer labels and stops ticking, which also ends the limit checks made in
     * startTimer.
     */
    fun stopTimer() {
        chronometer.visibility = View.GONE
        txt_chronometer_total.visibility = View.GONE
        chronometer.stop()
    }


    /**
     * Stops the recording and then drops the use-case references, so the record button stays inert
     * until buildUseCases runs again; any exception is only printed.
     */
    @SuppressLint("RestrictedApi")
    fun stopRecording(videoCapture: VideoCapture<Recorder>) {
        try {
            recording?.stop()
            recording = null
            releaseUseCases()
            stopTimer()
            fabRecordVideo.isEnabled = true
            fabRecordVideo.alpha = 1f

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only stops the frame processor and clears references; it calls no unbind on the camera
     * provider.
     */
    fun releaseUseCases() {
        imageProcessor?.stop()
        imageAnalysis = null
        preview = null
        videoCapture = null
    }


    /**
     * Wires the expand/collapse arrows for the user instructions and the two record buttons.
     */
    fun bindClickListeners() {

        // Down arrow: swaps to the longer instruction text and starts the up arrow's animation.
        torvenor_instruction_img.setOnClickListener {
            torvenor_instruction_img.visibility = View.GONE
            torvenor_instruction_img_up.visibility = View.VISIBLE
            SdkUtils.startAnimation(torvenor_instruction_img_up)
            torvenor_txt_user_instruction.visibility = View.GONE
            torvenor_txt_user_instruction_more.visibility = View.VISIBLE

        }

        // Up arrow: returns to the short instruction and clears the animation started above.
        torvenor_instruction_img_up.setOnClickListener {

            torvenor_txt_user_instruction_more.visibility = View.GONE
            torvenor_instruction_img_up.visibility = View.GONE
            SdkUtils.clearAnimation(torvenor_instruction_img_up)
            torvenor_txt_user_instruction.visibility = View.VISIBLE
            torvenor_instruction_img.visibility = View.VISIBLE

        }

        // Taps are ignored while videoCapture is null, which is the state after releaseUseCases.
        fabRecordVideo.setOnClickListener {

            if (videoCapture != null) {
                toggleRecording(videoCapture!!)
            }
        }

        fabstopVideo.setOnClickListener {
            if (awaitingRestartConfirm) {
                // second click → toggle recording
                toggleRecording(videoCapture!!)
            } else {
                // FIRST CLICK → show hint
                torvenor_txt_toast.text = "Click again to restart recording"
                torvenor_toast_layout.visibility = View.VISIBLE
                awaitingRestartConfirm = true

                // reset after 3 seconds
                Handler(Looper.getMainLooper()).postDelayed({
                    awaitingRestartConfirm = false
                    torvenor_toast_layout.visibility = View.GONE
                }, 3000)
            }
        }
    }


    /**
     * Creates but does not bind the preview and video use cases; startAnalysis must follow,
     * because bindCamera binds these fields and needs cameraSelector. Old instances are unbound
     * before they are replaced.
     */
    @SuppressLint("RestrictedApi")
    fun buildUseCases() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        preview?.let { cameraProvider.unbind(it) }
        preview = Preview.Builder().build().apply {
            setSurfaceProvider(previewView.surfaceProvider)
        }
        videoCapture?.let { cameraProvider.unbind(it) }
        // The Recorder asks for 4:3 at the lowest quality and a fixed 24 fps, and takes its
        // rotation from the preview's display when the view is attached.
        videoCapture = VideoCapture.Builder(
            Recorder.Builder().setAspectRatio(AspectRatio.RATIO_4_3)
                .setQualitySelector(QualitySelector.from(Quality.LOWEST)).build()
        )
            .setTargetFrameRate(android.util.Range(24, 24))
            .apply { previewView.display?.let { display -> this.setTargetRotation(display.rotation) } }
            .build()
    }
    /**
     * Order matters: the activity is needed by every later step, and arguments must be loaded
     * before bindViews fills the texts and before the provider callback reads lensFacing and
     * modelName. The permission request runs asynchronously, and its launcher rebuilds the use
     * cases once everything is granted.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = (activity as AppCompatActivity?)!!
        val view = getPersistentView(inflater, container, R.layout.torvenor_video_frag_layout)
        val listener: ActivityResultLauncher<Array<String>> = permissionLauncher
        if (!SdkUtils.hasPermissions(mActivity, permissions)) {
            listener.launch(permissions)
        }
        loadArguments()
        view?.let { bindViews(it) }
        initCameraProvider()
        return view
    }

    /**
     * Runs only when both videoCapture and preview exist. It unbinds all three use cases, restores
     * the no-face layout and stops any recording; a Finalize that arrives afterwards waits in
     * withResumed until the screen resumes.
     */
    override fun onPause() {
        super.onPause()
        videoCapture?.let { capture ->
            preview?.let { preview ->
                cameraProvider.unbind(preview, capture)
                cameraProvider.unbind(preview, imageAnalysis)
                isRecording = false
                restartOnResume = true

                previewActive = false

                txt_button_msg.visibility = View.VISIBLE
                torvenor_lnr_error.visibility = View.VISIBLE
                fabRecordVideo.visibility = View.GONE
                torvenor_lnr_otp.visibility = View.GONE
                fabstopVideo.visibility = View.GONE
                txt_powered_torvenor.visibility = View.GONE
                stopRecording(videoCapture!!)
                stopTimer()
            }
        }

    }


    /**
     * Rebuilds and binds the camera only when onPause released it.
     */
    override fun onResume() {
        super.onResume()
        if (restartOnResume) {
            restartOnResume = false
            buildUseCases()
            startAnalysis()
        }
    }

    override fun onStop() {
        super.onStop()

    }


    /**
     * Replaces any earlier analysis and processor. Only "Face_Detection" yields a processor; any
     * other modelName is logged and returns before bindCamera, so nothing is bound, preview
     * included.
     */
    fun startAnalysis() {

        imageAnalysis?.let {
            cameraProvider.unbind(it)
        }
        imageProcessor?.stop()
        try {
            when (modelName) {
                "Face_Detection" -> imageProcessor =
                    FaceDetectionProcessor(mActivity, CameraPreferences.createFaceDetectorOptions(mActivity, detectorMode))

                else -> throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            Log.e("Torvenor", "Can not create image processor: $modelName", e)
            return
        }

        val builder = ImageAnalysis.Builder()

        // A null size from CameraPreferences leaves the resolution choice to CameraX.
        val targetResolution = CameraPreferences.getCameraAnalysisSize(mActivity)
        if (targetResolution != null) builder.setTargetResolution(targetResolution)



        imageAnalysis = builder.build()

        analysisEnabled = true
        // Frames are analyzed on the main thread, the same thread that showRecordControls updates
        // views on.
        imageAnalysis?.setAnalyzer(
            ContextCompat.getMainExecutor(mActivity), FrameAnalyzer(this)
        )

        bindCamera()

    }


    /**
     * Binds to the view's lifecycle rather than the fragment's, so the camera is released along
     * with the view.
     */
    fun bindCamera() {
        try {
            // Preview, videoCapture and imageAnalysis are bound here. Any binding failure, for example
            // an unsupported lens, is shown to the user as a toast instead of crashing.
            cameraProvider.bindToLifecycle(
                viewLifecycleOwner, cameraSelector!!, preview, videoCapture, imageAnalysis
            )
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(), e.message, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Removes every parenthesis: "(Keep still)" becomes "Keep still". The field keeps the stripped
     * text, so calling this again changes nothing.
     */
    fun updateInstructionTexts() {
        smallInstructionMessage = smallInstructionMessage?.replace("(", "")?.replace(")", "")
        torvenor_txt_small_instruction.text = smallInstructionMessage
        txt_button_msg.text = buttonMessage
    }


}
