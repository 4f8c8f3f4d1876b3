package app.constants

import android.util.Size

/** Card sizes (dp) of iconset previews (a whole home screen) and of single icons. */
object IconsetCache {
    @JvmField val size = Size(150, 325)
    @JvmField val iconsetSize = Size(150, 325)
    @JvmField val previewSize = Size(150, 325)
    @JvmField val appIconSize = Size(60, 60)
    @JvmField val preferredImageSize = Size(60, 60)
}
