package app.format

import java.util.Locale

object TimeUtil {
    /** A position in milliseconds as FFmpeg's HH:MM:SS.mmm, e.g. 83500f gives "00:01:23.500". */
    @JvmStatic
    fun formatTimestamp(positionMs: Float): String {
        val totalMs = positionMs.toLong()
        val hours = totalMs / 3_600_000
        val minutes = totalMs / 60_000 % 60
        val seconds = totalMs / 1000 % 60
        val millis = totalMs % 1000
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis)
    }
}
