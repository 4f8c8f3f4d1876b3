package com.moloco.sdk.internal.publisher

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.drawToBitmap

/** Drawing and assertion helpers of the app's widget and data code. */
object F_2 {
    /** The laid-out [view] drawn into a bitmap of its size (androidx.core drawToBitmap). */
    @JvmStatic
    fun x(view: View): Bitmap = view.drawToBitmap()

    /** The drawable [resId] tinted with [color], as a bitmap of its intrinsic size. */
    @JvmStatic
    fun r(context: Context, resId: Int, color: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!.mutate()
        drawable.setTint(color)
        return drawable.toBitmap()
    }

    /** Packs an offset into one long: the float bits of [x] in the high 32 bits, of [y] in the low 32 bits. */
    @JvmStatic
    fun b(x: Float, y: Float): Long =
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    /** The offset of whole pixels [x], [y], packed as [b] packs floats. */
    @JvmStatic
    fun b(x: Int, y: Int): Long = b(x.toFloat(), y.toFloat())

    /** Fails with an AssertionError carrying the formatted [message] when [condition] is false. */
    @JvmStatic
    fun F(condition: Boolean, message: String, vararg args: Any?) {
        if (!condition) throw A(message, *args)
    }

    /** Fails with an AssertionError carrying the formatted [message]. */
    @JvmStatic
    fun A(message: String, vararg args: Any?): AssertionError =
        throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(message, *args))
}
