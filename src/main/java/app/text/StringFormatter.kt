package app.text

/** String building helpers. */
object StringFormatter {
    /** The parts joined with nothing between them. */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "null" }

    /** "FIRST" + separator + "SECOND", e.g. (1, 3, "/") gives "1/3". */
    @JvmStatic
    fun format(first: Int, second: Int, separator: String): String = "$first$separator$second"

    /** The number followed by the suffix: (3, "位") gives "3位". */
    @JvmStatic
    fun formatWithSuffix(value: Int, suffix: String): String = "$value$suffix"

    /** A toString of the form prefix + first + middle + second + suffix. */
    @JvmStatic
    fun formatFields(prefix: String, first: Any?, middle: String, second: Any?, suffix: String): String =
        "$prefix$first$middle$second$suffix"

    /** One step of a hashCode: (value's hash + accumulated) * multiplier. */
    @JvmStatic
    fun mixHash(value: Int, accumulated: Int, multiplier: Int): Int = (Integer.hashCode(value) + accumulated) * multiplier
}
