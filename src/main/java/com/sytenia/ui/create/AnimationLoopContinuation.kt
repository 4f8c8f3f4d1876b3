package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Continuous animation loop for the DIY web view.
 * Every 3 seconds, while the scope is active, re-applies the animation data
 * and runs playAllAnimations().
 */
class AnimationLoopContinuation(
    private val activity: DIYWebViewActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Ends when the scope is cancelled; delay also throws on cancellation, so the loop stops
        // within one cycle.
        while (scope.isActive) {
            activity.runJavascript("(function() { handleActionBasedOnAnimationData(); })();")
            activity.runJavascript("(function() { playAllAnimations(); })();")
            delay(3000L)
        }
    }
}
