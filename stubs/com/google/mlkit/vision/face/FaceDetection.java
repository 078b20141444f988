// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, a model, not served on Maven Central):
// FaceDetection, the factory of detectors.
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
