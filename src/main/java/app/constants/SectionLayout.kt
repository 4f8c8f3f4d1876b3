package app.constants

import android.util.SizeF

/** Sizes (dp) of a list section's parts. */
object SectionLayout {
    @JvmField val header = SizeF(343f, 40f)
}
