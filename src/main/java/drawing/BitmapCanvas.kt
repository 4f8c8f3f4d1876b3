package drawing

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapCanvas {
    /**
     * A Canvas drawing into [target]. [source] is the value the bitmap came from and [expression]
     * names it in the error when it is null.
     */
    fun checkedCanvas(source: Bitmap?, expression: String, target: Bitmap): Canvas {
        requireNotNull(source) { "$expression must not be null" }
        return Canvas(target)
    }
}
