package drawing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.sytenia.MyApp

object BitmapCanvas {
    /**
     * A Canvas drawing into [target]. [source] is the value the bitmap came from and [expression]
     * names it in the error when it is null.
     */
    fun checkedCanvas(source: Bitmap?, expression: String, target: Bitmap): Canvas {
        requireNotNull(source) { "$expression must not be null" }
        return Canvas(target)
    }

    /** One step of a data-class hash: ([acc] + hash of [value]) times [multiplier]. */
    @JvmStatic
    fun mixHash(value: Float, acc: Int, multiplier: Int): Int = (acc + value.hashCode()) * multiplier

    /** A one-entry map of [key] to [value], as a group's per-member name and image lists take. */
    @JvmStatic
    fun createLangMap(key: String, value: Any?): Map<String, Any?> = mapOf(key to value)

    /** [builder]'s text followed by [second] and [third]. */
    @JvmStatic
    fun hexColorFrom(builder: StringBuilder, second: String, third: String): String =
        builder.append(second).append(third).toString()

    /** The drawable [resId] of the app's resources decoded to a bitmap. */
    @JvmStatic
    fun loadBitmap(resId: Int): Bitmap = BitmapFactory.decodeResource(MyApp.instance.resources, resId)
}
