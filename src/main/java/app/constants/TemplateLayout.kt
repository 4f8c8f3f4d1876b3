package app.constants

import android.util.Size

/** Size (dp) of one template card in a list row. */
object TemplateLayout {
    @JvmField val itemSize = Size(150, 267)
}
