/*
 * Formats byte counts in binary steps: whole bytes under 1024, otherwise KB or MB with one
 * decimal.
 */
package app.format

import java.util.Locale

/** Human-readable byte counts for the render logs. */
object SizeFormat {
    fun formatBytes(bytes: Int): String {
        val value = bytes.toDouble()
        return when {
            value >= 1024 * 1024 -> String.format(Locale.US, "%.1f MB", value / (1024 * 1024))
            // For example, 1536 gives 1.5 KB.
            value >= 1024 -> String.format(Locale.US, "%.1f KB", value / 1024)
            else -> "$bytes B"
        }
    }
}
