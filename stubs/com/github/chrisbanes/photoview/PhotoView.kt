// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which the registry does not serve.
package com.github.chrisbanes.photoview

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** Shows its image fitted to the view (the library adds pinch zoom on top of this). */
class PhotoView(context: Context) : AppCompatImageView(context) {
    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
