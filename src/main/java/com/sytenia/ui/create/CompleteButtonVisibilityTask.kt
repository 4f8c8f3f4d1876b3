package com.sytenia.ui.create

import android.view.View

/**
 * Updates the visibility of the "Complete" button in [DIYWebViewActivity]
 * and then posts a follow-up action to the button.
 *
 * @param activity the DIY web view activity whose button is updated
 * @param visible `true` to show, `false` to hide the button
 */
internal class CompleteButtonVisibilityTask(
    private val activity: DIYWebViewActivity,
    private val visible: Boolean,
) {
    fun execute() {
        if (visible) {
            activity.completeButton.visibility = View.VISIBLE
        } else {
            // GONE also removes the button from layout, unlike INVISIBLE.
            activity.completeButton.visibility = View.GONE
        }

        // The action is queued on the button, so it runs after the visibility change.
        activity.completeButton.post(
            ViewActionTask(activity, 3)
        )
    }
}
