package app.constants

import android.util.Size

/** Card sizes (dp) of banners and live-photo previews. */
object BannerSize {
    @JvmField val size = Size(343, 150)
    @JvmField val THUMBNAIL = Size(343, 150)

    /** Live photos are portrait, 9:16. */
    @JvmField val livePhotoSize = Size(150, 267)
}
