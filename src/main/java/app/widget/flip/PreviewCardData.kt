package app.widget.flip

import android.graphics.Bitmap

/**
 * What an editor preview card turns through: its pictures (one position each), the layer views
 * they lie on (picture i on layer i), the card's layout and its background view.
 */
class PreviewCardData(
    val sources: List<Bitmap?>,
    val slotIds: IntArray,
    val layoutId: Int,
    val backgroundId: Int?,
)
