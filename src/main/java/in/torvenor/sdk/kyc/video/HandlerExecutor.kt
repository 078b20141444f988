/*
 * Abstract base for executors that run work through the Android Handler they hold.
 */
package `in`.torvenor.sdk.kyc.video

import android.os.Handler
import java.util.concurrent.Executor

abstract class HandlerExecutor(
    val handler: Handler
) : Executor
