package app.constants

import android.util.Size

/** Card sizes (dp) of the portrait item previews in the lists: 9:16. */
object ImageSizeProvider {
    @JvmField val size = Size(150, 267)
    @JvmField val defaultSize = Size(150, 267)
    @JvmField val itemSize = Size(150, 267)
    @JvmField val imageSize = Size(150, 267)

    /** Shop items are square. */
    @JvmField val shopSize = Size(150, 150)
}
