/*
 * Pairs a reminder's title with its time, held as a string.
 */
package app.actions

data class ReminderEvents(
    val title: String,
    val timeString: String,
)
