package app.constants

import android.util.Size

/** Card sizes (dp) of shop items: square. */
object ShopSize {
    @JvmField val size = Size(150, 150)
    @JvmField val THUMBNAIL = Size(150, 150)
}
