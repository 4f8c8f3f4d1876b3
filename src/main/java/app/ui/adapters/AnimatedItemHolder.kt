/*
 * Holds a list row whose item view is the binding's seventh member cast to FrameLayout, and lets a
 * running animation be stopped before the row is reused. resetAnimation cancels the stored
 * animator and any view-property animations on fifth (a TextView) and sixth (an ImageView). It
 * then puts both views back to their starting transform so a recycled row begins from a neutral
 * state.
 */
package app.ui.adapters

import android.animation.Animator
import android.widget.ImageView
import android.widget.TextView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigManager

class AnimatedItemHolder(
    val binding: RemoteConfigManager
) : RecyclerView.ViewHolder(binding.seventh as FrameLayout) {

    /**
     * Cancelled and cleared by resetAnimation; nothing in this class assigns it.
     */
    var animator: Animator? = null

    fun resetAnimation() {
        animator?.cancel()
        animator = null
        // Cancelling leaves views at whatever mid-animation values they had reached, so rotation,
        // translation, scale and alpha are each set back explicitly, and sixth's drawable is
        // cleared.
        with(binding) {
            (fifth as TextView).animate().cancel()
            (sixth as ImageView).animate().cancel()
            (fifth as TextView).clearAnimation()
            (sixth as ImageView).clearAnimation()
            (fifth as TextView).rotation = 0f
            (fifth as TextView).translationX = 0f
            (fifth as TextView).translationY = 0f
            (fifth as TextView).scaleX = 1f
            (fifth as TextView).scaleY = 1f
            (fifth as TextView).alpha = 1f
            (sixth as ImageView).rotation = 0f
            (sixth as ImageView).translationX = 0f
            (sixth as ImageView).translationY = 0f
            (sixth as ImageView).scaleX = 1f
            (sixth as ImageView).scaleY = 1f
            (sixth as ImageView).setImageDrawable(null)
            (sixth as ImageView).alpha = 1f
        }
    }
}
