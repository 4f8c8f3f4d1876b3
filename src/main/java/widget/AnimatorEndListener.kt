package widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.ixbedex.pieprogress.PieProgress

/**
 * Runs the end step of an animation for its target. Kind 2: a PieProgress whose full-progress
 * shrink and grow has ended is marked completed, so it draws the ring and tick.
 */
class AnimatorEndListener(private val target: Any, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            2 -> (target as PieProgress).isCompleted = true
        }
    }
}
