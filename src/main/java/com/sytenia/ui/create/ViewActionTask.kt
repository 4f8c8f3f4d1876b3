/*
 * Runnable steps that act on the image list panel of DIYWebViewActivity. Action 0 hides the list,
 * 1 slides it in, 2 parks it below its place, and 3 only moves the complete button. Any other
 * value re-enables saving and, when the list is shown, asks the page for canvas objects. Those
 * come back through WebViewValueCallback in mode 1.
 */
package com.sytenia.ui.create

import android.view.View
import logging.Logger
import com.sytenia.ui.create.WebViewValueCallback as EvaluateCallback

/**
 * Zadania UI listy obrazów w [DIYWebViewActivity]; wykonywane zadanie wybiera [action].
 */
class ViewActionTask(
    private val activity: DIYWebViewActivity,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {

            0 -> {
                // INVISIBLE, unlike GONE, keeps the container laid out, so its height stays
                // available for the slide offsets.
                activity.imageListContainer.visibility = View.INVISIBLE
                activity.updateCompleteButtonPosition()
            }

            1 -> {
                // Wsuwa listę od dołu, jednocześnie ją rozjaśniając
                activity.updateCompleteButtonPosition()
                // Cancelling first stops an earlier animation from overriding the start values set
                // below.
                activity.imageListContainer.animate().cancel()
                // An offset equal to the height puts the container just below its resting place;
                // at height 0 only the fade is visible.
                activity.imageListContainer.translationY = activity.imageListContainer.height.toFloat()
                activity.imageListContainer.alpha = 0f
                activity.imageListContainer.visibility = View.VISIBLE

                activity.imageListContainer.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(220L)
                    .start()
            }

            2 -> {
                // Przesuwa listę poniżej widocznego obszaru, bez animacji
                activity.imageListContainer.translationY = activity.imageListContainer.height.toFloat()
            }

            3 -> {
                activity.updateCompleteButtonPosition()
            }

            else -> {
                activity.unusedFlag = true
                // Restores full opacity along with enabling the button.
                activity.saveButton.isEnabled = true
                activity.saveButton.alpha = 1.0f

                Logger.relayFourth()
                // Only a shown list swaps the loading view for the list and reloads its contents
                // from the page.
                if (activity.imageListShown) {
                    activity.imageListLoadingView.visibility = View.GONE
                    activity.imageListRecyclerView.visibility = View.VISIBLE
                    activity.webView.evaluateJavascript(
                        "getCanvasObjectsForList();",
                        EvaluateCallback(activity, 1)
                    )
                }
            }
        }
    }
}
