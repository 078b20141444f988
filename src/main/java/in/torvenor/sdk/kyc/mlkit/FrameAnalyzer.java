package in.torvenor.sdk.kyc.mlkit;

import androidx.camera.core.ImageAnalysis;

public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Public and final, and set once in the constructor.
     */
    public final LiveCameraController analyzer;

    public FrameAnalyzer(final LiveCameraController analyzer) {
        this.analyzer = analyzer;
    }
}
