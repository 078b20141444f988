// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, a model, not served on Maven Central):
// a detected face. The stand-in detector never finds one, so none is ever made.
package com.google.mlkit.vision.face;

public class Face {
    private Face() {
    }
}
