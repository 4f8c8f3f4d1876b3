package app.widget3

import android.graphics.Bitmap
import android.net.Uri

/**
 * The pictures of a slide widget's stages, in order (null where a picture could not be read);
 * [queued] the sources of pictures not read yet, [texts] the design's texts.
 */
class PreviewFrames(
    @JvmField val frames: List<Bitmap?>,
    val queued: List<Uri?> = emptyList(),
    val texts: List<CharSequence> = emptyList(),
)
