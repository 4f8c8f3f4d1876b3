/*
 * Copies each animation frame's value into one circle's scale slot, then redraws the loading view.
 */
package ui.loading

import android.animation.ValueAnimator
import me.ibrahimsn.lib.CirclesLoadingView

class CircleUpdateListener(private val view: CirclesLoadingView, private val index: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Requires a Float-valued animator and an index inside circleScales.
        view.circleScales[index] = animator.animatedValue as Float
        view.invalidate()
    }
}
