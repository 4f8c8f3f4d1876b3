package app.widget.flip

import android.widget.RemoteViews

/**
 * One posted step of a preview's tap animation: applies [views]; the last of [steps] then runs
 * [onFinished]. [kind] says which preview posted it (0 flip, 1 slide); both apply alike.
 */
class PreviewStepRunnable(
    private val preview: FlipWidgetPreview,
    private val views: RemoteViews,
    private val index: Int,
    private val steps: List<RemoteViews>,
    private val onFinished: () -> Unit,
    private val kind: Int,
) : Runnable {
    override fun run() {
        preview.applyRemoteViews(views)
        if (index == steps.lastIndex) onFinished()
    }
}
