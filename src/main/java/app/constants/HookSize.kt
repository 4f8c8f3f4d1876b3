package app.constants

import android.util.Size

/** Card size (dp) of template thumbnails: 9:16. */
object HookSize {
    @JvmField val THUMBNAIL = Size(150, 267)
}
