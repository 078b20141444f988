/*
 * Runs each submitted task by posting it to the main Looper's queue, not running it inline.
 */
package `in`.torvenor.sdk.kyc.video

import android.os.Handler
import android.os.Looper
import java.lang.Runnable

class MainThreadExecutor : HandlerExecutor(Handler(Looper.getMainLooper())) {
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
