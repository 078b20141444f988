// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, not served on Maven Central):
// FaceDetectorOptions and its Builder. The values are kept; the stand-in detector does not use them.
package com.google.mlkit.vision.face;

/**
 * Unlike ML Kit's class, this stub defines none of the mode constants and has no
 * setPerformanceMode, so callers pass the raw int values.
 */
public class FaceDetectorOptions {
    final int classificationMode;
    final int contourMode;
    final int landmarkMode;
    final float minFaceSize;
    final boolean trackingEnabled;

    private FaceDetectorOptions(Builder builder) {
        classificationMode = builder.classificationMode;
        contourMode = builder.contourMode;
        landmarkMode = builder.landmarkMode;
        minFaceSize = builder.minFaceSize;
        trackingEnabled = builder.trackingEnabled;
    }

    public static class Builder {
        private int classificationMode = 1;
        private int contourMode = 1;
        private int landmarkMode = 1;
        private float minFaceSize = 0.1f;
        private boolean trackingEnabled;

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public Builder enableTracking() {
            this.trackingEnabled = true;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
