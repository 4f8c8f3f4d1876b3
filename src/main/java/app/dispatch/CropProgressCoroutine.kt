/*
 * Writes a trim percentage into the text view of the object held by the live-photo activity's
 * lazyHolder, wrapped as a coroutine block that a launcher can run.
 */
package app.dispatch

import android.widget.TextView
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity

/**
 * The value is shown as given, so 42 reads "... 42 %".
 */
private fun cropProgressCoroutine(activity: CreateLivePhotoActivity, progress: Int) {
    val progressBinding = activity.lazyHolder.value
    (progressBinding.binding.b as TextView).text = "Cropping video. Please wait..  $progress %"
}

/** Shows the trim progress on the live-photo screen's dialog (see cropProgressCoroutine). */
fun CropProgressCoroutine(
    activity: CreateLivePhotoActivity,
    progress: Int
): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { cropProgressCoroutine(activity, progress) }
