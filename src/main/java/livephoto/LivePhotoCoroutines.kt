package livephoto

import android.content.Context
import android.widget.Toast
import com.sytenia.R
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import kotlinx.coroutines.CoroutineScope

/** The trim of the live photo's video has started: the progress dialog is shown. */
fun LoadEditorSourceCoroutine(
    context: Context,
    activity: CreateLivePhotoActivity
): suspend CoroutineScope.() -> Unit = {
    try {
        activity.lazyHolder.value.show()
    } catch (e: Exception) {
    }
}

/** The trim failed: the progress dialog closes, a short error toast shows and the screen closes. */
fun ReportErrorCoroutine(
    context: Context,
    activity: CreateLivePhotoActivity
): suspend CoroutineScope.() -> Unit = {
    try {
        activity.lazyHolder.value.dismiss()
    } catch (e: Exception) {
    }
    Toast.makeText(context, R.string.error_video_edit_failed, Toast.LENGTH_SHORT).show()
    activity.finish()
}
