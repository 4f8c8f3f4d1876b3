package app.constants

import android.util.Size

/** Size (dp) of the banner at the top of a list. */
object HeaderLayout {
    @JvmField val bannerSize = Size(343, 150)
}
