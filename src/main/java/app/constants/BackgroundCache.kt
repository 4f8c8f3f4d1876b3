package app.constants

import android.util.Size

/** Card sizes (dp) of background previews (a whole home screen). */
object BackgroundCache {
    @JvmField val preferredImageSize = Size(150, 325)
    @JvmField val previewSize = Size(150, 325)
}
