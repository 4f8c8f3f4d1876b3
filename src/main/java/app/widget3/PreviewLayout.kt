package app.widget3

import android.util.Size

/** The drawing area of a slide widget in pixels, measured for its style. */
class PreviewLayout(val size: Size)
