/*
 * Holds one calendar event's title, preformatted time text and numeric date.
 */
package app.actions

data class CalendarEvents(
    val title: String,
    val timeString: String,
    val date: Long
)
