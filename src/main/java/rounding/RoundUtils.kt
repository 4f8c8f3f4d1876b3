package rounding

import kotlin.math.roundToInt

object RoundUtils {
    /** Rounds half up to the nearest Int; NaN gives 0. */
    fun roundToInt(value: Float): Int = if (value.isNaN()) 0 else value.roundToInt()
}
