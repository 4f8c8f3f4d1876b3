package util

import java.util.Calendar

/** The month after (year, month), months 1-based: (2024, 12) gives (2025, 1). */
fun nextMonthPair(year: Int, month: Int): Pair<Int, Int> =
    if (month >= 12) Pair(year + 1, 1) else Pair(year, month + 1)

/**
 * Epoch millis of the [n]th [weekday] (Calendar.SUNDAY ...) of [month] (1-based) in [year] at
 * [hour]:[minute], device time zone; null when that month has no such day.
 */
fun findNthWeekdayMillis(year: Int, month: Int, weekday: Int, n: Int, hour: Int, minute: Int): Long? {
    val cal = Calendar.getInstance()
    cal.clear()
    cal.set(year, month - 1, 1, hour, minute, 0)
    val offset = (weekday - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7
    cal.add(Calendar.DAY_OF_MONTH, offset + (n - 1) * 7)
    if (cal.get(Calendar.MONTH) != month - 1) return null
    return cal.timeInMillis
}

/**
 * The next Saturday at 20:15 (device time zone) that lies in an even week of the year, still in
 * the future; null if none within a year.
 */
fun findNextEvenWeek(): Long? {
    val now = System.currentTimeMillis()
    val cal = Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY, 20)
    cal.set(Calendar.MINUTE, 15)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    cal.add(Calendar.DAY_OF_MONTH, (Calendar.SATURDAY - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7)
    repeat(54) {
        if (cal.timeInMillis > now && cal.get(Calendar.WEEK_OF_YEAR) % 2 == 0) return cal.timeInMillis
        cal.add(Calendar.DAY_OF_MONTH, 7)
    }
    return null
}
