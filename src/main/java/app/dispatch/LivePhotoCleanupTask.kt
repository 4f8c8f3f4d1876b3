package app.dispatch

import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import kotlinx.coroutines.CoroutineScope

// Stops the video editor, deletes the working video file and closes the screen.
fun LivePhotoCleanupTask(
    activity: CreateLivePhotoActivity
): suspend CoroutineScope.() -> Unit = {
    activity.binding.videoEditor
    VideoEditor.cancelBackgroundTasks()
    if (!activity.videoFileInPlace) activity.videoFile?.delete()
    activity.finish()
}
