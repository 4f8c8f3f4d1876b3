package a1

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable

/** A bitmap drawable that can be drawn as a circle: [b] makes it circular (RoundedBitmapDrawable underneath). */
abstract class b_2(private val rounded: RoundedBitmapDrawable) : DrawableWrapperCompat(rounded) {
    /** Draws the bitmap as a circle. */
    fun b() {
        rounded.isCircular = true
    }
}
