/*
 * Holds a card's sources and bitmaps by position, plus its sequence stage.
 */
package app.widget.flip

import android.graphics.Bitmap
import android.net.Uri

data class CardState(
    val uris: List<Uri?>,
    val indices: List<Int>,
    val bitmaps: List<Bitmap?>,
    val sequenceStage: Int,
)
