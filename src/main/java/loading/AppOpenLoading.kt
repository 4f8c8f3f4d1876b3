/*
 * Shows a full-screen white dialog with a centred spinner that fades in over 250 ms and holds for
 * 700 ms, then closes it and runs the action given to show. The object keeps one dialog, two
 * animators and one pending action at a time. Because show calls hide first, a second call cancels
 * the first call's animators, drops its action and dismisses its dialog. Each end listener checks
 * that its animator is still the current one, because cancel also fires onAnimationEnd, so a
 * cancelled run never starts the hold or runs its action.
 */
package loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The short loading screen shown before an app open ad on resume: the spinner fades in
 * (primaryAnimator), stays for a moment (secondaryAnimator), then the dialog closes and the
 * pending action (showing the ad) runs.
 */
object AppOpenLoading {
    var dialog: Dialog? = null
    var primaryAnimator: Animator? = null
    var secondaryAnimator: Animator? = null
    /**
     * Set by show and cleared by hide; it runs only when a hold that is still current ends.
     */
    var pendingAction: (() -> Unit)? = null

    fun show(activity: Activity, action: () -> Unit) {
        // Clears any earlier run before its state is replaced; that run's action is dropped, not
        // run.
        hide()
        pendingAction = action
        val content = FrameLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
            addView(ProgressBar(activity), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // Starts invisible; fadeIn raises the alpha to 1.
            alpha = 0f
        }
        val loadingDialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Back does not close the dialog, so only the end of the hold or a call to hide closes it.
        loadingDialog.setCancelable(false)
        loadingDialog.setContentView(content)
        loadingDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingDialog.show()
        dialog = loadingDialog

        val hold = ValueAnimator.ofFloat(0f, 1f).setDuration(700L)
        hold.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A cancel in hide also lands here, but secondaryAnimator is null by then, so
                // nothing runs.
                if (secondaryAnimator !== animation) return
                // The action is read before hide, which sets pendingAction to null, and it runs
                // only after the dialog is dismissed.
                val next = pendingAction
                hide()
                next?.invoke()
            }
        })
        val fadeIn = ObjectAnimator.ofFloat(content, "alpha", 0f, 1f).setDuration(250L)
        fadeIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A cancelled fade-in fails this check, so it never starts the hold.
                if (primaryAnimator !== animation) return
                secondaryAnimator = hold
                hold.start()
            }
        })
        primaryAnimator = fadeIn
        fadeIn.start()
    }

    fun hide() {
        // Each field is cleared before its cancel, so the end listeners that the cancel triggers
        // see a different current animator and return.
        val primary = primaryAnimator
        primaryAnimator = null
        primary?.cancel()
        val secondary = secondaryAnimator
        secondaryAnimator = null
        secondary?.cancel()
        pendingAction = null
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }
}
