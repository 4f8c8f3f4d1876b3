package dates

import java.util.Date

object DateConversions {
    /** The Date at the given epoch milliseconds. */
    fun toDate(millis: Long): Date = Date(millis)
}
