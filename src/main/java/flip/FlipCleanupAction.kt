package flip

/** Ends a flip of one widget, so its next tap is taken again. */
class FlipCleanupAction(private val appWidgetId: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        FlipAnimator.runningAnimations.remove(appWidgetId)
    }
}
