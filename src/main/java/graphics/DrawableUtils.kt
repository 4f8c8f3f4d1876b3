package graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

/** Rounding of pixel values and drawing a drawable into a bitmap. */
object DrawableUtils {
    /** Rounds half up to the nearest whole number: 2.5 gives 3, -2.5 gives -2. */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()

    /** A computed pixel (or alpha) value rounded to a whole number, e.g. 25.5 gives 26. */
    @JvmStatic
    fun dpToPx(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun roundToPx(value: Float): Int = value.roundToInt()

    /** The drawable drawn at its own size (at least 1 x 1); a bitmap drawable gives its bitmap. */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
