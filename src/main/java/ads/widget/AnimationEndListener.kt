package ads.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * End of one story's progress bar (kind 0 a full run, kind 1 a run resumed after the user came
 * back): the next story is shown and its bar started, and after the last one the dialog closes.
 * Nothing moves on while the dialog is hidden or waiting to resume.
 */
class AnimationEndListener(private val dialog: AdDialogFragment, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        dialog.animating = false
        if (!dialog.visible || dialog.pendingAnimation) {
            return
        }
        if (dialog.index + 1 < dialog.entities.size) {
            dialog.index += 1
            dialog.bindEntity()
            dialog.startProgressAnimation(dialog.index)
        } else {
            dialog.dismiss()
        }
    }
}
