package trimmer

import android.net.Uri

/**
 * What the trimmer view (VideoEditor) tells its screen: the trimmed video, an error, a cancel, and
 * the progress steps. The two screens that host the trimmer (WidgetVideoEditorActivity,
 * CreateLivePhotoActivity) each take the steps they show; the others do nothing.
 */
interface VideoEditorListener {
    /** The trimmed video, written to its destination. */
    fun onVideoSelected(uri: Uri)

    /** The trim failed ("Failed") or was cancelled while running ("CANCEL"). */
    fun onError(message: String)

    /** The user closed the trimmer. */
    fun onVideoCancelled() {}

    fun onTrimStarted() {}

    fun onTrimFinished() {}

    fun loadEditorSource() {}

    /** Export progress in percent. */
    fun onEditProgress(index: Int) {}

    fun showPermissionError() {}

    fun onEditFinished() {}
}
