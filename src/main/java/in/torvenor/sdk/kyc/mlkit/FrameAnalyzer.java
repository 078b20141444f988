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
     * The frame processors (ImageProcessor) take no frames, so each frame is released at once;
     * CameraX delivers the next one only after close().
     */
    @Override
    public void analyze(@NonNull ImageProxy image) {
        image.close();
    }
}
