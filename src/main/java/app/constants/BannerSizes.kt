package app.constants

import android.util.Size

/** Size (dp) of the home screen's banner row. */
object BannerSizes {
    @JvmField val bannerSize = Size(343, 150)
}
