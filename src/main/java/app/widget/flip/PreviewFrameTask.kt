package app.widget.flip

/**
 * Run after the last step of a preview's tap animation: the preview now rests on [index] and
 * takes taps again. [kind] says which preview ran it (0 flip, 1 slide); both rest alike.
 */
class PreviewFrameTask(
    private val preview: FlipWidgetPreview,
    private val index: Int,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        preview.currentIndex = index
        preview.isAnimating = false
    }
}
