package in.torvenor.sdk.kyc.mlkit;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.camera.in.mycamera.mlkit.video.TorvenorVideoFragment;

/**
 * Analyzer of the camera frames, for the photo camera (LiveCameraController) and the video screen
 * (TorvenorVideoFragment; it stood there as VideoFrameAnalyzer).
 */
public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Public and final, and set once in the constructor.
     */
    public final LiveCameraController analyzer;

    /** The video screen whose frames these are; null for the photo camera. */
    public final TorvenorVideoFragment videoFragment;

    public FrameAnalyzer(final LiveCameraController analyzer) {
        this.analyzer = analyzer;
        this.videoFragment = null;
    }

    public FrameAnalyzer(final TorvenorVideoFragment videoFragment) {
        this.analyzer = null;
        this.videoFragment = videoFragment;
    }

    /**
     * The photo camera's frames are released at once; CameraX delivers the next one only after close().
     */
    @Override
    @androidx.camera.core.ExperimentalGetImage
    public void analyze(@NonNull ImageProxy image) {
        // The video screen's frames go to its face detector; the frame is released once it is done.
        android.media.Image frame = videoFragment == null ? null : image.getImage();
        com.google.android.gms.tasks.Task<?> detection = frame == null ? null : videoFragment.analyzeFrame(
                com.google.mlkit.vision.common.InputImage.fromMediaImage(frame, image.getImageInfo().getRotationDegrees()));
        if (detection == null) image.close();
        else detection.addOnCompleteListener(done -> image.close());
    }
}
