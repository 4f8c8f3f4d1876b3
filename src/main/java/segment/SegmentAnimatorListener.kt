package segment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.lorrera.segmented_control.SegmentedControlGroup

/**
 * Ends a selector slide: a finished slide makes [position] the selected option and runs the
 * callback; a cancelled one keeps the offset where it stopped, so the next slide starts there.
 */
class SegmentAnimatorListener(
    private val group: SegmentedControlGroup,
    private val position: Int,
    private val callback: (() -> Unit)?,
) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        group.pendingOffset = group.selectorOffset
    }

    override fun onAnimationEnd(animation: Animator) {
        if (cancelled) return
        group.selectedIndex = position
        group.pendingOffset = null
        callback?.invoke()
    }
}
