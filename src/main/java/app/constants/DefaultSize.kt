package app.constants

import android.util.Size

/** The card size (dp) used when an item kind has none of its own. */
object DefaultSize {
    @JvmField val defaultSize = Size(150, 267)
}
