package app.constants

import android.util.Size

/** Card sizes (dp) of previews shaped like a phone screen. */
object ScreenSize {
    @JvmField val size = Size(150, 325)
    @JvmField val THUMBNAIL = Size(150, 325)
}
