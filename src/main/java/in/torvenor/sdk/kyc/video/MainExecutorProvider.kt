/*
 * Picks a main-thread executor: the platform's own on Android P and later, a Handler-backed one
 * before that.
 */
package `in`.torvenor.sdk.kyc.video

import android.content.Context
import android.os.Build
import java.util.concurrent.Executor

fun Context.mainThreadExecutor(): Executor {
    return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mainExecutor
    } else {
        MainThreadExecutor()
    }
}
