/*
 * Loads each URI's bitmap one at a time, in list order, so result index i always matches URI i.
 */
package app.widget.flip

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.coroutineScope

suspend fun ArrayList<Uri>.loadBitmaps(context: Context): List<Bitmap?> = coroutineScope {
    val out = ArrayList<Bitmap?>(size)
    for (uri in this@loadBitmaps) {
        out.add(
            FlipWidgetRenderer.loadBitmap(
                context,
                uri
            )
        )
    }
    out
}
