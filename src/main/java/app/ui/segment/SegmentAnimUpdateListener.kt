package app.ui.segment

import android.animation.ValueAnimator
import android.view.ViewGroup
import callback.SegmentCallback
import com.lorrera.segmented_control.SegmentedControlGroup
import drawable.AnimatedDrawable
import drawable.DrawableState
import language.AppLanguage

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
            1 -> {
                val biasFraction = animator.animatedValue as Float
                val drawable = owner as AnimatedDrawable
                val state = target as DrawableState
                // The state is updated by applyFraction before applyState reads it with the same
                // fraction.
                AnimatedDrawable.applyFraction(biasFraction, state)
                drawable.applyState(biasFraction, state, false)
                drawable.invalidateSelf()
            }
            else ->{
                // Any mode other than 0 or 1 lands here and needs an Int-valued animator, such as
                // one from ofInt; a Float animator fails this cast.
                val height = animator.animatedValue as Int
                val params = target as ViewGroup.LayoutParams
                // Assigning the params back through layoutParams makes the view lay out again;
                // changing height alone does not.
                params.height = height
                (owner as AppLanguage).contentView.layoutParams = params
            }
        }

    }
}
