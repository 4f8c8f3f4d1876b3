/*
 * Clamps Int and Float values into a range, or raises them to a lower bound.
 */
package math

object MathUtils {
    /**
     * min <= max is not checked; if min > max, a value below min gives min and any other value
     * gives max. A NaN passes through unchanged because both comparisons are false.
     */
    fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value
    fun clamp(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value
    fun clampInt(value: Int, min: Int, max: Int): Int = clamp(value, min, max)
    fun clampFloat(value: Float, min: Float, max: Float): Float = clamp(value, min, max)
    fun coerceMin(value: Float, min: Float): Float = if (value < min) min else value
    fun coerceMinInt(value: Int, min: Int): Int = if (value < min) min else value
}
