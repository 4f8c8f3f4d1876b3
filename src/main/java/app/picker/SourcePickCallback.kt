package app.picker

import app.image.ImageSource

/** Receives the image source chosen in the camera-or-gallery dialog. */
fun interface SourcePickCallback {
    operator fun invoke(source: ImageSource)
}
