package strings

/** String building helpers of the app's screens. */
object FilterOperatorUtils {
    /** prefix, then count, then suffix: e.g. (5, "0/", " pages") gives "0/5 pages". */
    @JvmStatic
    fun buildProgressMessage(count: Int, prefix: String, suffix: String): String = "$prefix$count$suffix"

    @JvmStatic
    fun concat(a: String, b: String, c: String): String = StringBuilder(a).append(b).append(c).toString()
}
