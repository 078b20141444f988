/*
 * Turns a millisecond duration into a clock string, showing hours only when at least one full hour
 * has passed.
 */
package `in`.torvenor.sdk.kyc.video

class TimeFormatHolder {
    companion object TimeFormatter {
        fun formatDuration(durationMillis: Long): String {
            val millis = durationMillis.toInt()

            // For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, so "01:02:05";
            // 125000 ms gives "02:05".
            val hours = millis / 3600000
            val minutes = millis / 60000 % 60
            val seconds = millis % 60000 / 1000

            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }
}
