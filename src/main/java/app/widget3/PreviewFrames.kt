package app.widget3

import android.graphics.Bitmap

/** The pictures of a slide widget's stages, in order (null where a picture could not be read). */
class PreviewFrames(@JvmField val frames: List<Bitmap?>)
