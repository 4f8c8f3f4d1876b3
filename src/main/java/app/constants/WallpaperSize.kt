package app.constants

import android.util.Size

/** Card sizes (dp) of wallpaper previews (a whole screen). */
object WallpaperSize {
    @JvmField val size = Size(150, 325)
    @JvmField val wallpaperSize = Size(150, 325)
    @JvmField val THUMBNAIL = Size(150, 325)
}
