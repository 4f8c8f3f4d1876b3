/*
 * Holds one editable frame: current bitmap, selection flag (default true), optional source and
 * base bitmap.
 */
package app.widget4

import android.graphics.Bitmap

data class GifEditFrame(

    var bitmap: Bitmap,

    var selected: Boolean = true,

    var source: String? = null,

    val baseBitmap: Bitmap?

)
