/*
 * Runs after a trim finishes. It tells the user the cropped file's path, closes the dialog held by
 * the activity, and reads the clip's duration, width and height. It stores the video's URI string
 * through PrefsUtils only when copyLivePhotoVideo reports success.
 */
package app.dispatch

import android.content.ContentValues
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.sytenia.R
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity

private fun saveVideoCoroutine(
    context: Context,
    videoUri: Uri,
    activity: CreateLivePhotoActivity
) {
    Toast.makeText(
        context,
        context.getString(R.string.video_cropped, videoUri.path),
        Toast.LENGTH_SHORT
    ).show()
    // Closes the held dialog before the metadata work starts.
    activity.lazyHolder.value.dismiss()
    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(context, videoUri)
    // Null when the key is missing. The duration is in milliseconds, so "12500" becomes 12500L.
    // toLong throws on a non-numeric string.
    val dur =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
    val width =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            ?.toLong()
    val height =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            ?.toLong()


    WidgetUtils.getDisplaySize(activity.applicationContext)
    // Set the URI and metadata values
    val values = ContentValues().apply {
        put(MediaStore.Files.FileColumns.DATA, videoUri.path)
        put(MediaStore.MediaColumns.DURATION, dur)
        put(MediaStore.MediaColumns.WIDTH, width)
        put(MediaStore.MediaColumns.HEIGHT, height)
        // Places the entry under Movies/WidgetAppVideos in shared storage.
        put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/WidgetAppVideos")

    }

    // A failed copy leaves the saved URL unchanged.
    if (PrefsUtils.copyLivePhotoVideo(
            activity = activity.applicationContext,
            videoUri = videoUri
        )
    ) {
        // Stores the full URI string, not just the path shown in the toast.
        PrefsUtils.saveVideoUrl(activity.applicationContext, videoUri.toString())
    }
}

/** The trimmed video is kept as the live photo's video (see saveVideoCoroutine). */
fun SaveVideoCoroutine(
    context: Context,
    videoUri: Uri,
    activity: CreateLivePhotoActivity
): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { saveVideoCoroutine(context, videoUri, activity) }
