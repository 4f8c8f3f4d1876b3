package app.constants

import android.util.Size

/** Size (dp) of one item card in the home screen's rows. */
object ItemSizes {
    @JvmField val itemSize = Size(150, 267)
}
