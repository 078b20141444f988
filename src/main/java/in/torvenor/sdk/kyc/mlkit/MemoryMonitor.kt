/*
 * Samples a level once per second on a background Timer started at construction, passing it to
 * onLevelChanged and resetting it to zero. stop() shuts down the main-thread executor and cancels
 * the timer.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.app.ActivityManager
import android.content.Context
import com.google.android.gms.tasks.TaskExecutors
import java.util.Timer
import java.util.TimerTask

@Suppress("unused")
abstract class MemoryMonitor<T>(context: Context): ImageProcessor
{
	private val timer = Timer()
	private val executor = CancellableExecutor(TaskExecutors.MAIN_THREAD)

	private var threshold: Long = Long.MAX_VALUE

	private var level = 0

	private var lastTime = 0L

	private var sampleCount = 0

	private var stopped = false

	init
	{
		val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

		// The first tick fires at once, and ticks run on the Timer's own non-daemon thread, so
		// stop() must be called to end that thread.
		timer.scheduleAtFixedRate(
			object:  TimerTask()
			{
				override fun run()
				{
					onLevelChanged(level)

					level = 0
				}
			},
			0,
			1000
		)
	}

	// Called once per second with the level gathered since the last tick; does nothing yet.
	private fun onLevelChanged(level: Int) {}

	override fun stop()
	{
		executor.shutdown()

		sampleCount = 0

		stopped = true

		lastTime = 0

		sampleCount = 0

		timer.cancel()
	}
}
