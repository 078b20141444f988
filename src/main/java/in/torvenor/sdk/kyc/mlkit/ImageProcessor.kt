/*
 * A common stop hook that the camera controller calls to release a frame processor.
 */
package `in`.torvenor.sdk.kyc.mlkit

interface ImageProcessor {
    fun stop()
}
