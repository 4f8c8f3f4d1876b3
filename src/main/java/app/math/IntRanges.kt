package app.math

object IntRanges {
    /** value, raised to minimum when below it. */
    fun atLeast(value: Int, minimum: Int): Int = if (value < minimum) minimum else value
}
