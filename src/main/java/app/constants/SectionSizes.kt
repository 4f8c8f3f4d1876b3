package app.constants

import android.util.SizeF

/** Sizes (dp) of the home screen's sections. */
object SectionSizes {
    @JvmField val carousel = SizeF(343f, 180f)
}
