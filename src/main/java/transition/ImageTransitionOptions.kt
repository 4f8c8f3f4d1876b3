package transition

import android.graphics.drawable.Drawable
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.transition.TransitionFactory

/** Glide transition options for drawables; setting [factory] makes loads use it. */
class ImageTransitionOptions : TransitionOptions<ImageTransitionOptions, Drawable>() {
    var factory: TransitionFactory<in Drawable>? = null
        set(value) {
            field = value
            if (value != null) {
                transition(value)
            }
        }
}
