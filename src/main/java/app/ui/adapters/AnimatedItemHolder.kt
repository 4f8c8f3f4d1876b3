package app.ui.adapters

import android.animation.Animator
import android.widget.ImageView
import android.widget.TextView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigManager

class AnimatedItemHolder(
    val binding: RemoteConfigManager
) : RecyclerView.ViewHolder(binding.listeners as FrameLayout) {

    /**
     * Kept so resetAnimation can cancel whatever is running.
     */
    var animator: Animator? = null

    /**
     * Puts both views back to rest so a recycled holder shows no leftover rotation, offset, scale,
     * fade or image.
     */
    fun resetAnimation() {
        // Cancelled before the view properties are reset, so a running animation cannot overwrite
        // them afterwards.
        animator?.cancel()
        animator = null
        with(binding) {
            (executor as TextView).animate().cancel()
            (random as ImageView).animate().cancel()
            (executor as TextView).clearAnimation()
            (random as ImageView).clearAnimation()
            (executor as TextView).rotation = 0f
            (executor as TextView).translationX = 0f
            (executor as TextView).translationY = 0f
            (executor as TextView).scaleX = 1f
            (executor as TextView).scaleY = 1f
            (executor as TextView).alpha = 1f
            (random as ImageView).rotation = 0f
            (random as ImageView).translationX = 0f
            (random as ImageView).translationY = 0f
            (random as ImageView).scaleX = 1f
            (random as ImageView).scaleY = 1f
            (random as ImageView).setImageDrawable(null)
            (random as ImageView).alpha = 1f
        }
    }
}
