package app.constants

import android.util.Size
import kotlin.math.roundToInt

/** A width/height pair in floats: an aspect ratio, an offset or a screen size. */
data class AspectRatio(var width: Float, var height: Float) {

    val widthRatio: Float get() = width
    val heightRatio: Float get() = height

    fun toSize(): Size = Size(width.roundToInt(), height.roundToInt())
}
