/*
 * Shows a camera screen and returns one photo to the previous destination. The view's start
 * observes the provider from a fragment-scoped CameraProviderViewModel and builds a new controller
 * for each provider it emits. The controller calls back into bindPreview or bindCameraUseCases,
 * and both bind to the view lifecycle. The capture button works only after bindCameraUseCases has
 * stored an ImageCapture. Both a saved photo and a back press end in sendResult, which sets the
 * result and then pops this destination.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import `in`.torvenor.sdk.kyc.R
import java.io.File

/**
 * Destination of action_workflow_to_mlCamera ([CameraFragmentArgs]): CameraX preview, analysis and
 * capture through [LiveCameraController], which hands the use cases to this fragment to bind. The
 * photo (JPEG under cacheDir/torvenor, mirrored for the front lens) goes back as the
 * "camera_capture" fragment result {fileUri} that WorkflowFragment gives to the page's file
 * chooser; back gives {fileUri: null}.
 */
class CameraFragment : Fragment(R.layout.torvenor_ml_camera), LiveCameraController.CameraListener {
    /**
     * The navigation arguments set the title, the description, the lens side, whether face
     * detection runs, and whether the saved photo is mirrored.
     */
    private val args: CameraFragmentArgs by navArgs()
    /**
     * Replaced on each provider emission and stopped in onDestroyView, so at most one controller
     * is running for a view at any time.
     */
    private var controller: LiveCameraController? = null
    /**
     * Null until bindCameraUseCases runs, so a tap on capture before then does nothing. It is not
     * cleared with the view.
     */
    private var imageCapture: ImageCapture? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle, so it is active only while the fragment is at least
        // started. It disables itself before popping, so a second back press during the pop cannot
        // send a second result.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                sendResult(null)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.torvenor_camera_title).text = args.title
        view.findViewById<TextView>(R.id.torvenor_camera_description).text = args.description
        val previewView = view.findViewById<PreviewView>(R.id.torvenor_camera_preview)
        val overlay = view.findViewById<GraphicOverlay>(R.id.torvenor_camera_overlay)
        view.findViewById<View>(R.id.torvenor_camera_capture).setOnClickListener { capture() }
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        // The observer follows viewLifecycleOwner, so a recreated view observes again and gets the
        // current provider. The old controller is stopped first so that two controllers never bind
        // the same camera.
        ViewModelProvider(this, factory)[CameraProviderViewModel::class.java].cameraProvider.observe(viewLifecycleOwner) { provider ->
            controller?.stop()
            controller = LiveCameraController.Builder()
                .setContext(requireContext())
                .setModelName(if (args.isFaceDetection) "Face_Detection" else "NOT_REQUIRED")
                .setCameraId(args.cameraSide)
                .setClassificationMode(1)
                .setPreviewView(previewView)
                .setGraphicOverlay(overlay)
                .setCameraProvider(provider)
                .setCameraListener(this)
                .build()
            controller?.start()
        }
    }

    /**
     * The controller is stopped before super so it stops while the view it draws into still
     * exists.
     */
    override fun onDestroyView() {
        controller?.stop()
        controller = null
        super.onDestroyView()
    }

    override fun bindPreview(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, preview: Preview) {
        // Binding to viewLifecycleOwner lets CameraX unbind these use cases when the view is
        // destroyed, even if the fragment itself lives on.
        bind { cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview) }
    }

    override fun bindCameraUseCases(
        cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, imageCapture: ImageCapture, imageAnalysis: ImageAnalysis
    ) {
        this.imageCapture = imageCapture
        bind { cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, imageCapture, imageAnalysis) }
    }

    /**
     * An exception from bindToLifecycle appears as a toast instead of crashing. The screen stays
     * open without a working camera.
     */
    private fun bind(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
        }
    }

    private fun capture() {
        val capture = imageCapture ?: return
        // createTempFile picks a new unique name, such as JPEG_ plus random digits plus .JPEG, so
        // one capture never overwrites an earlier one.
        val dir = File(requireContext().cacheDir, "torvenor").apply { if (!exists()) mkdirs() }
        val file = File.createTempFile("JPEG_", ".JPEG", dir)
        // With the front lens, the saved image is flipped to match the mirrored preview the user
        // saw.
        val metadata = ImageCapture.Metadata().apply { isReversedHorizontal = args.cameraSide == CameraSelector.LENS_FACING_FRONT }
        // Callbacks run on the main executor, so the toast and the navigation in sendResult happen
        // on the UI thread.
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build(),
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // savedUri can be null when the output is a File, so the Uri is built from the
                    // file itself.
                    sendResult(output.savedUri ?: Uri.fromFile(file))
                }

                override fun onError(exception: ImageCaptureException) {
                    // On failure the screen stays open and no result is sent, so the user can tap
                    // capture again.
                    Toast.makeText(requireContext(), exception.message, Toast.LENGTH_LONG).show()
                }
            }
        )
    }

    private fun sendResult(fileUri: Uri?) {
        // The result is set before the pop, so the previous destination's listener receives it
        // when that destination becomes active again.
        setFragmentResult("camera_capture", bundleOf("fileUri" to fileUri))
        findNavController().popBackStack()
    }
}
