package app.color

import android.graphics.Color

/**
 * Colour helpers: replace a colour's alpha, or blend a colour over another.
 */
object ColorAlpha {

    /** The colour with its alpha replaced by alpha (0..255). */
    fun setAlpha(color: Int, alpha: Int): Int =
        (color and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)

    /** overlay laid over base with the given fraction (0..1) of overlay. */
    fun withAlpha(fraction: Float, base: Int, overlay: Int): Int {
        val f = fraction.coerceIn(0f, 1f)
        fun mix(a: Int, b: Int): Int = Math.round(a * (1f - f) + b * f)
        return Color.argb(
            mix(Color.alpha(base), Color.alpha(overlay)),
            mix(Color.red(base), Color.red(overlay)),
            mix(Color.green(base), Color.green(overlay)),
            mix(Color.blue(base), Color.blue(overlay))
        )
    }
}
