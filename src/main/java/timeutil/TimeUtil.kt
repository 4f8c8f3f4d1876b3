package timeutil

import java.util.Calendar
import java.util.Date

/** Whether now is still within [days] days of [start]. */
fun isWithinDaysFrom(days: Int, start: Date): Boolean {
    val end = Calendar.getInstance()
    end.time = start
    end.add(Calendar.DAY_OF_YEAR, days)
    return Date().before(end.time)
}
