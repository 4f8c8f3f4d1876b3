package color

/** Colour channel conversions. */
object ColorMath {
    /** A channel fraction (0..1) as an 8-bit value, rounded: 0.5 gives 128. */
    @JvmStatic
    fun toChannel(fraction: Float): Int = Math.round(fraction * 255f)
}
