package app.ui.segment

// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.

import android.animation.ValueAnimator
import android.view.ViewGroup
import callback.SegmentCallback
import com.lorrera.segmented_control.SegmentedControlGroup

// mode picks which animated value is applied: 0 = segment selector, 1 = drawable state, else = view height
class SegmentAnimUpdateListener(
    val mode: Int,
    val owner: Any?,
    val target: Any?
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Fixes mode at 0, so the target must be a SegmentedControlGroup.
     */
    constructor(target: SegmentedControlGroup?, owner: SegmentCallback?) : this(
        0,
        owner, target)

    /**
     * Each mode casts owner and target to different types, so a listener built with the wrong mode
     * throws ClassCastException on the first frame.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                val group = target as SegmentedControlGroup
                group.selectorOffset = animator.animatedValue as Float
                group.invalidate()
            }
        }

    }
}
