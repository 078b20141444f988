package `in`.torvenor.sdk.kyc.offline.ui

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * [ValueCallback] that parses a boolean from the received string
 * and resumes the given [Continuation].
 */
internal class DeliverResultCallback(
    private val continuation: kotlin.coroutines.Continuation<Boolean>,
) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        deliverResult(value)
    }

    /**
     * Anything other than "true" (ignoring case), and null, gives false. The continuation may be
     * resumed only once.
     */
    fun deliverResult(result: String?) {
        val success = result?.toBoolean() ?: false
        continuation.resume(success)
    }
}
